/*
 * Stand-in for Facebook sign-in (not rebuilt here): the signed-in user's profile, its id and name. Setting it tells
 * each tracking ProfileTracker.
 */
package com.facebook;

import java.util.ArrayList;

public class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Clearing the profile to null tells no tracker, where the SDK reports that change too.
        if (profile != null) {
            for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.tracking)) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
