/*
 * Validates registration input, registers through the account client and reports the result to an
 * attached view. Success stores the new account as active, closes the screens, shows a success
 * toast and hands the user id and token to the SDK listener. Failure hides loading and shows a
 * failure toast. fetchPageUrl opens a non-empty URL in the view's web page.
 */
package com.elsatia.regist;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountCallback;
import com.elsatia.account.net.AccountClient;
import com.elsatia.account.net.UrlCallback;
import com.elsatia.common.DialogManager;
import com.elsatia.support.DeviceIdentifier;

public class RegistPresenterImpl implements RegistPresenter {
    private RegistView view;
    private AccountDatabase userStore;
    private AccountClient loginApi;

    RegistPresenterImpl(AccountDatabase userStore, AccountClient loginApi) {
        this.userStore = userStore;
        this.loginApi = loginApi;
    }

    @Override
    public void attachView(RegistView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void register(String username, String password) {
        // One hint covers both an empty username and one that is not a valid email.
        if (username.isEmpty() || !DeviceIdentifier.isValidEmail(username)) {
            view.showToast("sdk_login_hint_username_ok1");
            return;
        }

        // String.matches needs the whole password to fit: 1 to 32 letters, digits or underscores.
        // So "abc_123" passes, while "abc-123" or a 33-character password is rejected.
        if (password.isEmpty() || !password.matches("[a-zA-Z0-9_]{1,32}")) {
            view.showToast("sdk_login_hint_password_ok");
            return;
        }

        view.showLoading();
        loginApi.register(username, password, new AccountCallback() {
            @Override
            public void onSuccess(Account account) {
                view.hideLoading();
                // The account becomes active before the screens close and before the SDK listener
                // is told of the login.
                userStore.setActiveAccount(account);
                view.finishAllActivities();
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

    @Override
    public void fetchPageUrl(int type) {
        view.showLoading();
        loginApi.fetchUrl(type, new UrlCallback() {
            @Override
            public void onUrlReceived(String url) {
                view.hideLoading();
                // Loading is hidden before the empty check, so an empty URL simply ends the
                // request quietly.
                if (url.isEmpty()) {
                    return;
                }
                view.openWebview(url);
            }
        });
    }
}
