/*
 * start() loads every stored account, keeps them in order and gives the view their user ids.
 * selectAccount() maps a list position back to that same kept list. attachView() must come before
 * start().
 */
package com.elsatia.history;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.common.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads only the local account store; a picked account logs in as it was stored.
 */
public class HistoryPresenterImpl implements HistoryPresenter {
    private HistoryView view;
    private AccountDatabase userStore;
    /**
     * Kept between start() and selectAccount(), so a tapped position indexes the same order the
     * view was given; it stays empty until start() runs.
     */
    private List<Account> accounts = new ArrayList<Account>();

    HistoryPresenterImpl(AccountDatabase userStore) {
        this.userStore = userStore;
    }

    @Override
    public void attachView(HistoryView view) {
        this.view = view;
    }

    @Override
    public void start() {
        accounts = userStore.getAllAccounts();
        List<String> uids = new ArrayList<String>();
        for (Account account : accounts) {
            uids.add(account.getUserId());
        }
        view.showAccounts(uids);
    }

    @Override
    public void selectAccount(int position) {
        // position must lie within the list from the last start(); a value out of range throws
        // IndexOutOfBoundsException.
        Account account = accounts.get(position);
        // The account is made active before the screens close and the listener hears of it, so the
        // listener sees the picked account already active.
        userStore.setActiveAccount(account);
        view.finishAllActivities();
        DialogManager.getInstance().showToast("sdk_login_result_1");
        // callback sdk
        DialogManager.getInstance().getListener().onLoginSuccess(account.getUserId(), account.getToken());
    }
}
