/*
 * Stand-in for Facebook sign-in (not rebuilt here): the thrown error of a login.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
