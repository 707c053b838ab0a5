// Stand-in for Volley's Response under its shrunk name: a parsed result (a, with its cache entry b)
// or an error (c), and the listener interfaces.
package c.a.b;

import com.android.volley.Cache;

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

    public interface b_2<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(r error);
    }
}
