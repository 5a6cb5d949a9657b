/*
 * Stand-in for Facebook sign-in (not rebuilt here): the callback that hears a login's outcome.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
