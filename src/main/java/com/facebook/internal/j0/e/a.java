package com.facebook.internal.j0.e;

import com.facebook.internal.j0.c_2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class a {
    // error message
    private String b;
    // name of the file the report is stored in
    private String a;
    // creation time in seconds
    private Long c;

    public a(String message) {
        c = (System.currentTimeMillis() / 1000L);
        b = message;
        a = ("error_log_" + c + ".json");
    }

    // newer reports sort first; reports without a timestamp sort last
    public int a(a error) {
        if (c == null) return 1;
        if (error.c == null) return -1;
        return error.c.compareTo(c);
    }

    public JSONObject b() {
        JSONObject object = new JSONObject();
        try {
            if (c != null) {
                object.put("timestamp", c);
            }
            object.put("error_message", b);
            return object;
        }
        catch (JSONException ex) {}

    return null;
    }

    public boolean c() {
        return (b != null) && (c != null);
    }

    public void d() {
        if (c()) {
            c_2.a(a, toString());
        }
    }

    @Override
    public String toString() {
        JSONObject json = b();
        return json == null ? null : json.toString();
    }

    public void a() {
        c_2.a(a);
    }

    public a(File file) {
        a = file.getName();
        JSONObject json = c_2.a(a, true);
        if (json != null) {
            c = json.optLong("timestamp", 0L);
            b = json.optString("error_message", null);
        }
    }
}
