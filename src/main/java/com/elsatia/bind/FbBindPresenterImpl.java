/*
 * Binds a Facebook identity to the active account. The view is asked to start Facebook login only
 * when the account has no Facebook id. The id and name that login returns are then sent to the
 * server and, on success, stored on the local account and shown. An account counts as bound when
 * it exists and its Facebook id is non-empty, and the same test guards each entry point.
 */
package com.elsatia.bind;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountClient;
import com.elsatia.account.net.BindCallback;

public class FbBindPresenterImpl implements BindPresenter {

    private BindView view;

    private AccountDatabase accountStorage;
    private AccountClient bindApi;

    FbBindPresenterImpl(AccountDatabase accountStorage, AccountClient bindApi) {
        this.accountStorage = accountStorage;
        this.bindApi = bindApi;
    }

    @Override
    public void loginIfNotBound() {
        Account account = accountStorage.getActiveAccount();
        // A missing active account also leads to the login flow.
        if (account != null && !account.getFbId().isEmpty()) {
            return;
        }
        view.loginWithFacebook();
    }

    @Override
    public void start() {
        Account account = accountStorage.getActiveAccount();
        if (account != null && !account.getFbId().isEmpty()) {
            view.showStatus(account.getFbName());
        }
    }

    @Override
    public void bindAccount(final String fbId, final String fbName) {
        Account account = accountStorage.getActiveAccount();
        // The test is repeated here because credentials arrive later, from the login flow; an
        // already bound account is left unchanged and nothing is shown.
        if (account != null && !account.getFbId().isEmpty()) {
            return;
        }

        view.showLoading();
        bindApi.bindFacebook(account.getToken(), fbId, fbName, new BindCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                view.showToast("sdk_bind_fail");
            }

            @Override
            public void onSuccess() {
                view.hideLoading();
                Account account = accountStorage.getActiveAccount();
                account.setFbId(fbId);
                account.setFbName(fbName);
                accountStorage.setActiveAccount(account);
                view.showStatus(fbName);
            }
        });
    }

    @Override
    public void attachView(BindView view) {
        this.view = view;
    }
}
