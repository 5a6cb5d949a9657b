/*
 * Reports a yes-or-no outcome for the third-party payment request.
 */
package com.elsatia.account.net;

public interface ResultCallback {
    void onResult(boolean ret);
}
