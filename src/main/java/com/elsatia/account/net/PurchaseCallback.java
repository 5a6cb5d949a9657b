/*
 * Receives a purchase check result; verifyGooglePurchase passes the sku first, then the order.
 */
package com.elsatia.account.net;

public interface PurchaseCallback {
    void onSuccess(String data, String signature);
    void onFailure();
}
