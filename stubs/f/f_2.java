/*
 * Stand-in: OkHttp under the shortened names that AccountClient uses (f_2, Callback). It hands each call on
 * to okhttp3 3.14.9.
 */
package f;

import java.io.IOException;

public interface f_2 {
    void a(e_2 call, IOException e);

    void a(e_2 call, z response) throws IOException;
}
