/*
 * Validates login input and runs the login requests for an attached login view. Each login request
 * first shows loading. On success it hides loading, stores the returned account as active, closes
 * the screens, shows a success toast through DialogManager and passes the user id and token to the
 * SDK listener. On failure it hides loading and shows a failure toast. fetchPageUrl instead asks
 * for a URL and opens it in a web view when it is non-empty. attachView must run before any
 * request method, because each of them dereferences the view.
 */
package com.elsatia.login;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountCallback;
import com.elsatia.account.net.AccountClient;
import com.elsatia.account.net.UrlCallback;
import com.elsatia.common.DialogManager;
import com.elsatia.support.DeviceIdentifier;

public class LoginPresenterImpl implements LoginPresenter {
    private LoginView view;
    private AccountDatabase userStore;
    private AccountClient loginApi;

    LoginPresenterImpl(AccountDatabase userStore, AccountClient loginApi) {
        this.userStore = userStore;
        this.loginApi = loginApi;
    }

    @Override
    public void loginWithCredentials(String username, String password) {
        // The checks run in order and stop at the first failure, so only one hint is shown. An
        // empty username with an empty password gives only the username hint, and "abc" fails the
        // email check before the password is looked at.
        if (username.isEmpty()) {
            view.showToast("sdk_login_hint_username_ok");
            return;
        }

        if (!DeviceIdentifier.isValidEmail(username)) {
            view.showToast("sdk_bind_email_not_email");
            return;
        }

        if (password.isEmpty()) {
            view.showToast("sdk_login_hint_password_ok");
            return;
        }

        view.showLoading();
        loginApi.loginUsername(username, password, new AccountCallback() {
            @Override
            public void onSuccess(Account account) {
                view.hideLoading();
                // The account is saved before the screens close and before the SDK listener hears
                // of the login.
                userStore.setActiveAccount(account);
                view.finishAllActivities();
                DialogManager.getInstance().showToast("sdk_login_result_1");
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
    public void attachView(LoginView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void loginWithType(String id, String token, final int type, String deviceId) {
        view.showLoading();
        // id, token, type and deviceId are all forwarded unchanged; this method does no validation
        // of its own.
        loginApi.loginThirdParty(id, token, type, deviceId, new AccountCallback() {
            @Override
            public void onSuccess(Account account) {
                view.hideLoading();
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
                // Loading is hidden even when the URL is empty; an empty URL opens nothing and
                // shows no message.
                if (url.isEmpty()) {
                    return;
                }
                view.openWebview(url);
            }
        });
    }
}
