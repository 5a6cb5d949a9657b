/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (u, MediaType). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import okhttp3.MediaType;

public final class u {
    final MediaType mediaType;

    private u(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static u a(String value) {
        return new u(MediaType.parse(value));
    }
}
