/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (x, Request, and x.a, its builder). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import okhttp3.Request;

public final class x {
    final Request request;

    private x(Request request) {
        this.request = request;
    }

    public static final class a {
        private final Request.Builder builder = new Request.Builder();

        // the URL
        public a b(String url) {
            builder.url(url);
            return this;
        }

        // a header
        public a a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        // a POST body
        public a a(y body) {
            builder.post(body.body);
            return this;
        }

        public x a() {
            return new x(builder.build());
        }
    }
}
