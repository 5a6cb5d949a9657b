/*
 * Email bind screen: the submit button passes the typed text to the presenter, which validates it,
 * sends it and, on success, calls finishScreen to close this activity. Loading and toast calls
 * from the presenter are served by the base activity's methods.
 */
package com.elsatia.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountClient;
import com.elsatia.common.ActivityContext;
import com.elsatia.common.SdkBaseActivity;
import com.elsatia.support.ResourceIds;

public class SdkBindEmailActivity extends SdkBaseActivity implements EmailBindView {

    private EmailBindPresenter presenter;


    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "activity_sdk_user_bind_email"));

        setupBackButton();

        TextView title = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_txt"));
        title.setText(ResourceIds.getStringId(this, "sdk_bind_email_title"));

        // Declared final so the click listener can read the field when the button is tapped.
        final EditText emailField = findViewById(ResourceIds.getViewId(this, "sdk_bind_email_address"));

        Button getVerifiedCodeButton = findViewById(ResourceIds.getViewId(this, "sdk_bind_email_verify_code_getbtn"));
        getVerifiedCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button submitButton = findViewById(ResourceIds.getViewId(this, "sdk_bind_email_submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, untrimmed; validation is left to the presenter.
                presenter.submitEmail(emailField.getText().toString());
            }
        });

        // Built after the listeners are set; no click can reach it earlier, since onCreate
        // finishes before input events are handled.
        presenter = new EmailBindPresenterImpl(AccountDatabase.getInstance(getApplicationContext()),
            AccountClient.getInstance(new ActivityContext(this)));
        presenter.attachView(this);
        presenter.start();
    }
}
