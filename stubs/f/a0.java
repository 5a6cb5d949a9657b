/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (a0, ResponseBody). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class a0 {
    private final ResponseBody body;

    a0(ResponseBody body) {
        this.body = body;
    }

    // the body's text
    public String h() throws IOException {
        return body.string();
    }
}
