/*
 * Callbacks through which the SDK reports login and payment outcomes to the host app.
 */
package com.elsatia;

public interface SdkListener {
    void onLoginSuccess(String uid, String token);

    void onLoginFailed();

    void onPaySuccess(String sku, String orderId);

    void onPayFailed(String sku);

    void onPayPending(String sku, String orderId);
}
