/*
 * Receives the plain success or failure of a Facebook or email bind request.
 */
package com.elsatia.account.net;

public interface BindCallback {
    void onSuccess();
    void onFailure();
}
