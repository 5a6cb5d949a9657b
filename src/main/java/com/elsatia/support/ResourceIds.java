/*
 * Turns resource names into ids at runtime, so a misspelled name shows up only when the lookup
 * runs, not at build time.
 */
package com.elsatia.support;

import android.content.Context;

import com.nordaro.game.resource.ResourceHelper;

/**
 * Looks up the SDK's resources by name; the lookup itself is ResourceHelper's.
 */
public class ResourceIds {
    public static int getLayoutId(Context context, String name) {
        return ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.layoutType, name);
    }

    public static int getViewId(Context context, String name) {
        return ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.idType, name);
    }

    public static int getStringId(Context context, String name) {
        // Strings and colours pass their type as a plain name, while layouts and views use
        // ResourceHelper's ResourceType constants.
        return ResourceHelper.getResourceId(context, "string", name);
    }

    public static int getColorId(Context context, String name) {
        return ResourceHelper.getResourceId(context, "color", name);
    }
}
