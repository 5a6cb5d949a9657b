/*
 * Screen where a user types an instant game identifier and submits it for login. It inflates its
 * layout and looks up views by resource name. It wires the submit button to the presenter, then
 * builds the presenter from the shared account store and client and attaches itself as the view.
 */
package com.elsatia.instant;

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

public class SdkInstantGameActivity extends SdkBaseActivity implements InstantGameView {
    private InstantGamePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "activity_sdk_instant_game"));
        // The back button comes from the SdkBaseActivity helper.
        setupBackButton();

        TextView textView = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_txt"));
        textView.setText(ResourceIds.getStringId(this, "sdk_fb_instant_title"));
        final EditText editText = findViewById(ResourceIds.getViewId(this, "sdk_instant_game_id"));
        Button submitButton = findViewById(ResourceIds.getViewId(this, "sdk_instant_game_submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the presenter field at click time, so it sees the presenter
                // assigned further down in onCreate; the text is sent exactly as typed.
                presenter.loadGame(editText.getText().toString());
            }
        });

        // The presenter is created after the listeners are set, but clicks are only handled once
        // onCreate has returned, so the field is already assigned by then.
        presenter = new InstantGamePresenterImpl
                (AccountDatabase.getInstance(getApplicationContext()),
                        AccountClient.getInstance(new ActivityContext(this)));
        presenter.attachView(this);
        presenter.start();
    }
}
