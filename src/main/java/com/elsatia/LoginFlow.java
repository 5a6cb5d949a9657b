/*
 * Signs the player in and shows a floating button that opens SdkCenterActivity. start picks one of
 * three paths from the stored active account: with none stored it logs in by device id, one near
 * expiry is refreshed through the server, and any other is accepted as it is. Every success saves
 * the account as active, shows the sdk_login_result_1 toast, shows the floating button on the UI
 * thread and calls onLoginSuccess. Every failure shows sdk_login_result_3 and calls onLoginFailed.
 */
package com.elsatia;

import android.content.Intent;

import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountCallback;
import com.elsatia.account.net.AccountClient;
import com.elsatia.center.SdkCenterActivity;
import com.elsatia.common.ActivityContext;
import com.elsatia.common.DialogManager;
import com.elsatia.common.FloatWindow;
import com.elsatia.support.DeviceIdentifier;

class LoginFlow {
    /**
     * Created once and never cleared, so it lasts as long as this LoginFlow.
     */
    private FloatWindow floatWindow;


    private void showCenterDialog() {
        // Returning early keeps repeated logins from adding a second floating window.
        if (floatWindow != null)
            return;

        floatWindow = new FloatWindow(DialogManager.getInstance().getActivity(), new FloatWindow.FloatClickListener() {
            @Override
            public void onFloatClick() {
                DialogManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().getActivity().startActivity(
                                new Intent(DialogManager.getInstance().getActivity(), SdkCenterActivity.class)
                        );
                    }
                });
            }
        });

        floatWindow.show();
    }

    void start() {
        // reload account
        final AccountDatabase accountDb = AccountDatabase.getInstance(DialogManager.getInstance().getActivity().getApplicationContext());
        final AccountClient accountClient = AccountClient.getInstance(new ActivityContext(DialogManager.getInstance().getActivity()));

        final Account account = accountDb.getActiveAccount();
        if (account == null) {
            DialogManager.getInstance().showProgress();

            String deviceId = DeviceIdentifier.getDeviceId(DialogManager.getInstance().getActivity());
            // The device id is passed as all three string arguments, together with the value 1.
            accountClient.loginThirdParty(deviceId, deviceId, 1, deviceId, new AccountCallback() {
                @Override
                public void onSuccess(Account a) {
                    DialogManager.getInstance().dismissProgress();

                    accountDb.setActiveAccount(a);
                    DialogManager.getInstance().showToast("sdk_login_result_1");
                    DialogManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCenterDialog();
                        }
                    });
                    // The listener is called without a null check, so init must have set one. The
                    // floating window is posted to the UI thread, while this call runs directly in
                    // the callback.
                    DialogManager.getInstance().getListener().onLoginSuccess(a.getUserId(), a.getToken());
                }

                @Override
                public void onFailure() {
                    DialogManager.getInstance().dismissProgress();
                    DialogManager.getInstance().showToast("sdk_login_result_3");
                    DialogManager.getInstance().getListener().onLoginFailed();
                }
            });

        } else {
            // A near-expiry token is exchanged for a new account before the login is reported.
            if (account.isNearExpiry()) {
                DialogManager.getInstance().showProgress();

                accountClient.refreshToken(account.getToken(), new AccountCallback() {
                    @Override
                    public void onSuccess(Account a) {
                        DialogManager.getInstance().dismissProgress();

                        // These fields are copied from the stored account so the saved replacement
                        // keeps them.
                        a.setDevice(account.getDevice());
                        a.setEmail(account.getEmail());
                        a.setFbId(account.getFbId());
                        a.setFbName(account.getFbName());

                        accountDb.setActiveAccount(a);
                        DialogManager.getInstance().showToast("sdk_login_result_1");
                        DialogManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCenterDialog();
                            }
                        });
                        DialogManager.getInstance().getListener().onLoginSuccess(a.getUserId(), a.getToken());
                    }

                    @Override
                    public void onFailure() {
                        DialogManager.getInstance().dismissProgress();
                        DialogManager.getInstance().showToast("sdk_login_result_3");
                        DialogManager.getInstance().getListener().onLoginFailed();
                    }
                });
            } else {
                // A valid stored account logs in with no server call.
                DialogManager.getInstance().showToast("sdk_login_result_1");
                DialogManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCenterDialog();
                    }
                });
                DialogManager.getInstance().getListener().onLoginSuccess(account.getUserId(), account.getToken());
            }
        }
    }
}
