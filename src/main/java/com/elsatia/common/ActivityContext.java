/*
 * Reads four string resources by name in the constructor and keeps them in final fields, so an
 * instance holds fixed settings for its whole life.
 */
package com.elsatia.common;

import android.app.Activity;

import com.elsatia.support.ResourceIds;

/**
 * The SDK's settings: the app's id and secret, the account server's base URL and the app id
 * number. They are the app's string resources, read once here.
 */
public class ActivityContext {
    private final String appId;
    private final String appSecret;
    private final String baseUrl;
    private final int aid;

    public ActivityContext(Activity activity) {
        appId = activity.getString(ResourceIds.getStringId(activity, "sdk_app_id"));
        appSecret = activity.getString(ResourceIds.getStringId(activity, "sdk_app_secret"));
        baseUrl = activity.getString(ResourceIds.getStringId(activity, "sdk_base_url"));
        // sdk_aid is stored as text and parsed here; a value that is not a whole number makes the
        // constructor throw NumberFormatException.
        aid = Integer.parseInt(activity.getString(ResourceIds.getStringId(activity, "sdk_aid")));
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getAid() {
        return aid;
    }
}
