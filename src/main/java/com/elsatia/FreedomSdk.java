/*
 * Public entry point for the host app: a process-wide singleton that forwards login and payment
 * calls to LoginFlow and BillingController.
 */
package com.elsatia;

import android.app.Activity;
import android.content.Intent;

import com.elsatia.common.DialogManager;

public class FreedomSdk {
    private static final FreedomSdk instance = new FreedomSdk();
    private BillingController billing;
    private LoginFlow login;

    public static FreedomSdk getInstance() {
        return FreedomSdk.instance;
    }

    /**
     * Must be called before every other method, since it creates login and billing. It stores the
     * activity and listener in DialogManager, which both flows read, and binds the billing
     * service.
     */
    public void init(final Activity activity, final SdkListener listener) {
        DialogManager.getInstance().attach(activity);
        DialogManager.getInstance().setListener(listener);
        this.login = new LoginFlow();
        this.billing = new BillingController();
        this.billing.bindBillingService();
    }

    public void startLogin() {
        this.login.start();
    }

    public void pay(final String sku, final String clientId, final int price, final String serverId, final String addition) {
        this.billing.pay(sku, clientId, price, serverId, addition);
    }

    public void release() {
        this.billing.unbindBillingService();
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // BillingController reads extras from data without a null check.
        if (data == null) {
            return;
        }
        this.billing.onActivityResult(requestCode, resultCode, data);
    }
}
