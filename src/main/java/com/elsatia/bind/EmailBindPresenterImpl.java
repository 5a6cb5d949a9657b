/*
 * Validates an email address, sends it to the server with the active account's token, and on
 * success writes it onto the locally stored account and closes the screen. The view must be
 * attached before submitEmail is called, because every path reports through it.
 */
package com.elsatia.bind;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountClient;
import com.elsatia.account.net.BindCallback;
import com.elsatia.support.DeviceIdentifier;

public class EmailBindPresenterImpl implements EmailBindPresenter {
    private EmailBindView view;
    private AccountDatabase accountStorage;
    private AccountClient bindApi;

    EmailBindPresenterImpl(AccountDatabase accountStorage, AccountClient bindApi) {
        this.accountStorage = accountStorage;
        this.bindApi = bindApi;
    }

    @Override
    public void submitEmail(final String email) {
        // An empty string is rejected before format validation; either failure shows a toast and
        // sends nothing.
        if (email.isEmpty() || !DeviceIdentifier.isValidEmail(email)) {
            view.showToast("sdk_bind_email_not_email");
            return;
        }
        final Account account = accountStorage.getActiveAccount();
        // With no active account the method does nothing: no toast and no request.
        if (account != null) {
            view.showLoading();
            // The email is sent to the server, and stored locally only on success.
            bindApi.bindEmail(account.getToken(), email, new BindCallback() {
                @Override
                public void onFailure() {
                    view.hideLoading();
                    view.showToast("sdk_bind_fail");
                }

                @Override
                public void onSuccess() {
                    view.hideLoading();
                    // Reads the active account again rather than reusing the one read before the
                    // request, so the email is written onto the current stored copy.
                    Account account = accountStorage.getActiveAccount();
                    account.setEmail(email);
                    accountStorage.setActiveAccount(account);
                    view.finishScreen();
                }
            });
        }
    }

    @Override
    public void attachView(EmailBindView view) {
        this.view = view;
    }

    @Override
    public void start() { }
}
