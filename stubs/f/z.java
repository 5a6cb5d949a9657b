/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (z, Response). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class z {
    private final Response response;

    z(Response response) {
        this.response = response;
    }

    // the status code
    public int h() {
        return response.code();
    }

    // the body
    public a0 e() {
        ResponseBody body = response.body();
        return body == null ? null : new a0(body);
    }
}
