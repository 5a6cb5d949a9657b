/*
 * Wraps the Bundle that the service returned and reads three fixed keys from it; the two
 * timestamps are whole seconds, as their keys say.
 */
package app.resource.client;

import android.os.Bundle;

/**
 * The install details that the store's install-referrer service answers.
 */
public class ResManagerResult {
    static final String KEY_REFERRER = "install_referrer";
    static final String KEY_CLICK_TIME = "referrer_click_timestamp_seconds";
    static final String KEY_INSTALL_TIME = "install_begin_timestamp_seconds";

    private final Bundle details;

    ResManagerResult(Bundle details) {
        this.details = details;
    }

    public String getInstallReferrer() {
        return details.getString(KEY_REFERRER);
    }

    public long getReferrerClickTimestampSeconds() {
        // Bundle.getLong gives 0 when the key is absent, so 0 means the service sent no timestamp.
        return details.getLong(KEY_CLICK_TIME);
    }

    public long getInstallBeginTimestampSeconds() {
        return details.getLong(KEY_INSTALL_TIME);
    }
}
