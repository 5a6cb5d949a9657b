/*
 * Static helpers with no state: a device id lookup, an MD5 hex digest, Base64 text and an email
 * format check.
 */
package com.elsatia.support;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdentifier {

    // The device's ANDROID_ID, which the guest login uses as its id.
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Lowercase hex MD5 of the UTF-8 text; the request signatures use it.
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02x always prints two digits.
                // Byte -1 becomes 255 and prints ff, and 5 prints 05, which gives 32 characters
                // for MD5's 16 bytes.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String encodeBase64(String text) {
        // NO_WRAP leaves out the line breaks Base64 would otherwise insert, so the result is one
        // line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
