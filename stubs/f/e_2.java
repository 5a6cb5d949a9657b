/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (e_2, Call). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class e_2 {
    private final Call call;

    e_2(Call call) {
        this.call = call;
    }

    // enqueues the call; the callback runs on OkHttp's dispatcher thread
    public void a(final f_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(e_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    callback.a(e_2.this, new z(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
