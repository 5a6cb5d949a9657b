/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (v, OkHttpClient, and v.b, its builder). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class v {
    // Every client shares this one's dispatcher and connection pool, as OkHttp's own builder does.
    private static final OkHttpClient SHARED = new OkHttpClient();

    private final OkHttpClient client;

    public v() {
        this(SHARED);
    }

    private v(OkHttpClient client) {
        this.client = client;
    }

    public b s() {
        return new b(client.newBuilder());
    }

    public e_2 a(x request) {
        return new e_2(client.newCall(request.request));
    }

    public static final class b {
        private final OkHttpClient.Builder builder;

        private b(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        // connect timeout
        public b a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        // write timeout
        public b b(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        // read timeout
        public b c(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public v a() {
            return new v(builder.build());
        }
    }
}
