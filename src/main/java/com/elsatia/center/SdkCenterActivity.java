/*
 * User center screen: it wires the bind and change-user buttons to the presenter and launches the
 * login, bind or history activity when the presenter chooses one. The presenter is created,
 * attached and started at the end of onCreate, after every view it touches is looked up. Toasts
 * requested by the presenter go through the inherited showToast.
 */
package com.elsatia.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elsatia.account.db.AccountDatabase;
import com.elsatia.bind.SdkBindActivity;
import com.elsatia.common.SdkBaseActivity;
import com.elsatia.history.SdkHistoryActivity;
import com.elsatia.login.SdkLoginActivity;
import com.elsatia.support.ResourceIds;

public class SdkCenterActivity extends SdkBaseActivity implements CenterView {

    private CenterPresenter presenter;
    private TextView uidText;

    @Override
    public void showUid(String uid) {
        // Formats the localized uid string resource with the id as its argument.
        uidText.setText(getString(ResourceIds.getStringId(this, "sdk_center_uid"), uid));
    }

    @Override
    public void openLoginScreen() {
        // Each open method starts a new activity on top of this one without finishing it.
        Intent intent = new Intent(this, SdkLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void openBindScreen() {
        Intent intent = new Intent(this, SdkBindActivity.class);
        startActivity(intent);
    }

    @Override
    public void openHistoryScreen() {
        Intent intent = new Intent(this, SdkHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "activity_sdk_user_center"));

        setupBackButton();

        TextView toolbarTxt = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_txt"));
        toolbarTxt.setText(ResourceIds.getStringId(this, "sdk_center_title"));

        // Must be found before presenter.start runs, because start calls showUid, which writes to
        // this view.
        uidText = findViewById(ResourceIds.getViewId(this, "sdk_center_uid_txt"));

        View bindBtn = findViewById(ResourceIds.getViewId(this, "sdk_center_bind"));
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the bind screen opens or a toast appears is decided by the presenter
                // from the stored account.
                presenter.onBindClicked();
            }
        });

        View changeUserBtn = findViewById(ResourceIds.getViewId(this, "sdk_center_changeuser"));
        changeUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onChangeUserClicked();
            }
        });

        View fbBtn = findViewById(ResourceIds.getViewId(this, "sdk_center_fb"));
        fbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The Facebook entry is hidden on this screen.
        fbBtn.setVisibility(View.GONE);

        presenter = new CenterPresenterImpl(AccountDatabase.getInstance(getApplicationContext()));
        presenter.attachView(this);
        presenter.start();
    }
}
