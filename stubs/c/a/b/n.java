// Stand-in for Volley's Response under its shrunk name: a parsed result (a, with its cache entry b)
// or an error (c), and the listener interfaces, which are Volley's own listeners.
package c.a.b;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class n<T> {
    public final T a;
    public final Cache.Entry b;
    public final r c;

    public n(T result, Cache.Entry cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
        this.c = null;
    }

    public n(r error) {
        this.a = null;
        this.b = null;
        this.c = error;
    }

    /** Response.Listener: a is onResponse. */
    public interface b_2<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    /** Response.ErrorListener: a is onErrorResponse. */
    public interface a_2 extends Response.ErrorListener {
        void a(r error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(error instanceof r ? (r) error : new r(error));
        }
    }
}
