/*
 * Three static overloads named a write, delete and read files by name in one cache subfolder, all
 * resolved through reportFile(). The read expects the text saved by the write to be JSON. Failures
 * never throw to the caller: a failed write is only printed, a failed delete returns false and a
 * failed read returns null.
 */
package com.facebook.internal.j0;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The files of the error reports (com.facebook.internal.j0.e.a), all in one folder of the app's
 * cache (java.io.tmpdir is the app's cache folder on Android).
 */
public final class c_2 {

    private static File reportFile(String name) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "instrument");
        // Runs on every access so the folder exists even after the cache is cleared; the result is
        // ignored because it is also false when the folder already exists.
        dir.mkdirs();
        return new File(dir, name);
    }

    // writes the file
    public static void a(String name, String text) {
        try {
            // Files.write with no options creates the file or truncates an existing one, so a name
            // only ever holds the last text written.
            Files.write(reportFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // deletes the file
    public static boolean a(String name) {
        return reportFile(name).delete();
    }

    // reads the file back; null when it is missing or not JSON, and such a file is then deleted
    // when deleteOnError is set
    public static JSONObject a(String name, boolean deleteOnError) {
        File file = reportFile(name);
        try {
            // A missing file throws NoSuchFileException, which is an IOException, so it lands in
            // the same catch as bad JSON.
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            if (deleteOnError) {
                file.delete();
            }
            return null;
        }
    }
}
