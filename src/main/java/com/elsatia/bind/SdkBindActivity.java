/*
 * Facebook bind screen: a tap on the Facebook button asks the presenter to log in if not yet
 * bound. The inherited Facebook login delivers the id and name back through onFacebookCredentials,
 * and the presenter binds them and calls showStatus. The loading, toast and login methods of
 * BindView come from the base activities. The presenter is created and attached in onCreate,
 * before onResume calls start, which shows the bound name each time the screen returns to the
 * foreground.
 */
package com.elsatia.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountClient;
import com.elsatia.common.ActivityContext;
import com.elsatia.common.SdkThirdPartyActivity;
import com.elsatia.support.ResourceIds;

public class SdkBindActivity extends SdkThirdPartyActivity implements BindView {

    private BindPresenter presenter;
    private TextView statusText;
    private ImageView bindImage;

    @Override
    public void showStatus(String status) {
        // Posts to the UI thread so the method can be called from the bind callback whatever
        // thread delivers it; the bind icon is hidden and the text replaced by the name.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindImage.setVisibility(View.GONE);
                statusText.setText(status);
            }
        });
    }

    @Override
    public void onFacebookLoginFailed() {
        showToast("sdk_bind_fail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "activity_sdk_user_bind"));

        setupBackButton();

        TextView toolbarTxt = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_txt"));
        toolbarTxt.setText(ResourceIds.getStringId(this, "sdk_bind_title"));

        View fbButton = findViewById(ResourceIds.getViewId(this, "sdk_bind_fb"));
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginIfNotBound();
            }
        });

        TextView fbUse = findViewById(ResourceIds.getViewId(this, "sdk_bind_fb_use"));
        fbUse.setVisibility(View.GONE);

        statusText = findViewById(ResourceIds.getViewId(this, "sdk_bind_fb_status"));
        bindImage = findViewById(ResourceIds.getViewId(this, "sdk_bind_fb_bind"));

        presenter = new FbBindPresenterImpl(AccountDatabase.getInstance(getApplicationContext()),
            AccountClient.getInstance(new ActivityContext(this)));
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onFacebookCredentials(String fbId, String fbName) {
        presenter.bindAccount(fbId, fbName);
    }
}
