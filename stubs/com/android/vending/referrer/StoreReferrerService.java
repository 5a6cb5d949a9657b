/*
 * Stand-in for the store's install-referrer service (the store is not here): answers the
 * referrer and times that the run gives it. The tests hand it to bindService, as the store would.
 */
package com.android.vending.referrer;

import android.os.Bundle;

public class StoreReferrerService extends IInstallReferrerService.Stub {
    private final String referrer;
    private final long clickSeconds;
    private final long installSeconds;

    public StoreReferrerService(String referrer, long clickSeconds, long installSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
    }

    @Override
    public Bundle getInstallReferrer(Bundle args) {
        // The args are ignored: every call answers the constructor's details, whatever package
        // asks.
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installSeconds);
        return details;
    }
}
