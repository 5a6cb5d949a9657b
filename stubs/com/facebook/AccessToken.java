/*
 * Stand-in for Facebook sign-in (not rebuilt here): the signed-in user's token and its user id.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final long expiresAt;

    public AccessToken(String userId, long expiresAt) {
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // The token is held only in memory, unlike the SDK, which also caches it across restarts.
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getUserId() {
        return userId;
    }
}
