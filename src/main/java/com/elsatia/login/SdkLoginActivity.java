/*
 * Login screen offering email and password login, Facebook login, a registration link and a
 * forgot-password link. Clicks are forwarded to a LoginPresenterImpl built at the end of onCreate.
 * The activity in turn implements the view calls the presenter makes back, such as opening a page
 * in SdkWebviewActivity. Facebook results arrive through hooks overridden from
 * SdkThirdPartyActivity and are passed on as a login of type 2.
 */
package com.elsatia.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountClient;
import com.elsatia.common.ActivityContext;
import com.elsatia.common.SdkThirdPartyActivity;
import com.elsatia.regist.SdkRegistActivity;
import com.elsatia.support.DeviceIdentifier;
import com.elsatia.support.ResourceIds;
import com.elsatia.web.SdkWebviewActivity;

public class SdkLoginActivity extends SdkThirdPartyActivity implements LoginView {
    private LoginPresenter presenter;

    @Override
    public void openWebview(String url) {
        // The URL travels as the "url" extra of an explicit intent for SdkWebviewActivity, which
        // is started over this screen.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(this, SdkWebviewActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void onFacebookLoginFailed() {
        // A Facebook failure shows the same failure toast the presenter uses for failed logins.
        showToast("sdk_login_result_3");
    }

    @Override
    public void onFacebookCredentials(String id, String token) {
        // Sends type 2, the type this Facebook path uses, together with this device's id.
        presenter.loginWithType(id, token, 2, DeviceIdentifier.getDeviceId(this));
    }

    public void openRegist() {
        // Registration opens on top of this screen, so the login screen stays in the back stack.
        startActivity(new Intent(this, SdkRegistActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "activity_sdk_user_login"));
        setupBackButton();

        TextView textView = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_txt"));
        textView.setText(ResourceIds.getStringId(this, "sdk_login_title"));
        TextView registTextView = findViewById(ResourceIds.getViewId(this, "sdk_login_regist"));
        // setFlags replaces the paint's whole flag set rather than adding to it, so only the
        // underline flag stays on for these two links.
        registTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView forgetTextView = findViewById(ResourceIds.getViewId(this, "sdk_login_forgotpw"));
        forgetTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        registTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegist();
            }
        });

        forgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password link asks the presenter for the page of type 2, and it opens
                // only if a non-empty URL comes back.
                presenter.fetchPageUrl(2);
            }
        });

        Button facebookButton = findViewById(ResourceIds.getViewId(this, "sdk_login_facebook"));
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        final EditText userNameText = findViewById(ResourceIds.getViewId(this, "sdk_login_username"));
        final EditText passwordText = findViewById(ResourceIds.getViewId(this, "sdk_login_password"));
        Button button = findViewById(ResourceIds.getViewId(this, "sdk_login_submit"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text goes to the presenter, which does all of the validation.
                presenter.loginWithCredentials(userNameText.getText().toString(), passwordText.getText().toString());
            }
        });

        // The presenter is built after the listeners are set; they read the field only when
        // clicked, which happens after onCreate has returned.
        presenter = new LoginPresenterImpl
                (AccountDatabase.getInstance(getApplicationContext()),
                        AccountClient.getInstance(new ActivityContext(this)));
        presenter.attachView(this);
        presenter.start();
    }
}
