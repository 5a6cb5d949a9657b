/*
 * Receives the outcome of an asynchronous account request: an Account, or failure.
 */
package com.elsatia.account.net;

import com.elsatia.account.Account;

public interface AccountCallback {
    void onSuccess(Account account);
    void onFailure();
}
