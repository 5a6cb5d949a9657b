/*
 * Logs a user in by instant game identifier for an attached view. attachView stores the view and
 * must run before loadGame, which dereferences it. loadGame shows loading and calls the account
 * client. On success it stores the returned account, closes the screens and reports the user id
 * and token to the SDK listener. On failure it shows a failure toast.
 */
package com.elsatia.instant;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountCallback;
import com.elsatia.account.net.AccountClient;
import com.elsatia.common.DialogManager;

public class InstantGamePresenterImpl implements InstantGamePresenter {
    private InstantGameView view;
    private AccountDatabase userStore;
    private AccountClient loginApi;

    InstantGamePresenterImpl(AccountDatabase userStore, AccountClient loginApi) {
        this.userStore = userStore;
        this.loginApi = loginApi;
    }

    @Override
    public void attachView(InstantGameView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void loadGame(String gameId) {
        // Loading is shown before the request, and both callback branches hide it again; gameId is
        // passed on as given, with no checks here.
        view.showLoading();
        loginApi.loginInstantGame(gameId, new AccountCallback() {
            @Override
            public void onSuccess(Account account) {
                view.hideLoading();
                userStore.setActiveAccount(account);
                view.finishAllActivities();
                // The success toast goes through DialogManager rather than the view, which has
                // just been asked to finish its screens.
                DialogManager.getInstance().showToast("sdk_login_result_1");
                // callback sdk
                DialogManager.getInstance().getListener().onLoginSuccess(account.getUserId(), account.getToken());
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.showToast("sdk_login_result_3");
            }
        });
    }
}
