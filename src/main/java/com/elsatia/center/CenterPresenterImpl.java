/*
 * Decides the user center's navigation from stored accounts. Bind opens only for the allowed bind
 * type, change-user picks history or login by account count, and start shows the active user id.
 */
package com.elsatia.center;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;

import java.util.List;

public class CenterPresenterImpl implements CenterPresenter {

    private CenterView view;

    private AccountDatabase accountStorage;

    CenterPresenterImpl(AccountDatabase accountStorage) {
        this.accountStorage = accountStorage;
    }

    @Override
    public void onBindClicked() {
        Account account = accountStorage.getActiveAccount();
        // Only accounts with bind type 1 can still be bound.
        if (account == null || account.getBindType() != 1) {
            // A missing active account also gets this toast.
            view.showToast("sdk_bind_already");
        }
        else {
            view.openBindScreen();
        }
    }

    @Override
    public void onChangeUserClicked() {
        List<Account> accounts = accountStorage.getAllAccounts();
        // For example, two stored accounts open the history screen; zero or one open the login
        // screen.
        if (accounts.size() > 1) {
            view.openHistoryScreen();
        }
        else {
            view.openLoginScreen();
        }
    }

    @Override
    public void start() {
        Account account = accountStorage.getActiveAccount();
        if (account != null) {
            view.showUid(account.getUserId());
        }
        else {
            // A single space is shown as the uid when no account is active.
            view.showUid(" ");
        }
    }

    @Override
    public void attachView(CenterView view) {
        this.view = view;
    }
}
