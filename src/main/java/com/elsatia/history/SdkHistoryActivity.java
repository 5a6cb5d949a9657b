/*
 * onCreate builds the screen, then creates the presenter over the account store and starts it.
 * Starting calls back showAccounts(), which fills the list. A tap passes the row position straight
 * to the presenter. That works only because the adapter rows match the presenter's account list
 * one for one.
 */
package com.elsatia.history;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsatia.account.db.AccountDatabase;
import com.elsatia.common.SdkBaseActivity;
import com.elsatia.support.ResourceIds;

import java.util.List;

/**
 * Account history screen: lists the stored accounts, and a tap on one makes it the active account.
 */
public class SdkHistoryActivity extends SdkBaseActivity implements HistoryView {
    private HistoryPresenter presenter;
    private ListView accountList;

    @Override
    public void showAccounts(List<String> uids) {
        // simple_list_item_1 shows each uid as one line of text, and the row order is the order of
        // uids.
        accountList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, uids));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "activity_sdk_user_history"));
        setupBackButton();

        TextView textView = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_txt"));
        // getStringId returns an int, so this is setText(int), which resolves the string resource.
        textView.setText(ResourceIds.getStringId(this, "sdk_history_title"));

        accountList = findViewById(ResourceIds.getViewId(this, "sdk_history_list"));
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the adapter row, which equals the index into the presenter's account
                // list.
                presenter.selectAccount(position);
            }
        });

        // Created after the list is found, because start() fills it straight away.
        presenter = new HistoryPresenterImpl(AccountDatabase.getInstance(getApplicationContext()));
        presenter.attachView(this);
        presenter.start();
    }
}
