/*
 * Delivers a fetched URL; fetchUrl passes an empty string on failure.
 */
package com.elsatia.account.net;

public interface UrlCallback {
    void onUrlReceived(String url);
}
