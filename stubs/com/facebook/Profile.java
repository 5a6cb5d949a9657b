/*
 * Stand-in for Facebook sign-in (not rebuilt here): the signed-in user's profile; a() is the id, b() the name. Setting it tells each\n * tracking ProfileTracker.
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
        if (profile != null) {
            for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.tracking)) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    public String a() {
        return id;
    }

    public String b() {
        return name;
    }
}
