/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (y, RequestBody). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import okhttp3.RequestBody;

public final class y {
    final RequestBody body;

    private y(RequestBody body) {
        this.body = body;
    }

    public static y a(u mediaType, String content) {
        return new y(RequestBody.create(mediaType.mediaType, content));
    }
}
