/*
 * An error report with a message and a creation time in seconds, stored as JSON under a file name
 * built from that time. One constructor creates a new report, and the other rebuilds one from a
 * file's JSON read through c_2.
 */
package com.facebook.internal.j0.e;

import com.facebook.internal.j0.c_2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class a {
    private String message;
    // name of the file the report is stored in
    private String fileName;
    // creation time in seconds
    private Long timestamp;

    public a(String message) {
        // Uses whole seconds, so 5000 ms gives 5 and the file name error_log_5.json. Reports made
        // in the same second share one name.
        timestamp = (System.currentTimeMillis() / 1000L);
        this.message = message;
        fileName = ("error_log_" + timestamp + ".json");
    }

    // newer reports sort first; reports without a timestamp sort last
    public int a(a error) {
        if (timestamp == null) return 1;
        if (error.timestamp == null) return -1;
        // With this at 20 and the other at 10, 10.compareTo(20) is -1, so this one sorts first.
        return error.timestamp.compareTo(timestamp);
    }

    public JSONObject b() {
        JSONObject object = new JSONObject();
        try {
            if (timestamp != null) {
                object.put("timestamp", timestamp);
            }
            object.put("error_message", message);
            return object;
        }
        catch (JSONException ex) {}

    return null;
    }

    public boolean c() {
        return (message != null) && (timestamp != null);
    }

    public void d() {
        // Writes only when both message and timestamp are set.
        if (c()) {
            c_2.a(fileName, toString());
        }
    }

    @Override
    public String toString() {
        JSONObject json = b();
        return json == null ? null : json.toString();
    }

    public void a() {
        c_2.a(fileName);
    }

    public a(File file) {
        fileName = file.getName();
        JSONObject json = c_2.a(fileName, true);
        // When no JSON comes back, both fields stay null, so c() is false and d() writes nothing.
        // A missing timestamp key reads as 0.
        if (json != null) {
            timestamp = json.optLong("timestamp", 0L);
            message = json.optString("error_message", null);
        }
    }
}
