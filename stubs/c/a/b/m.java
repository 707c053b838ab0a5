// Stand-in for Volley's RequestQueue under its shrunk name: the real queue, with add (a) and start (b).
package c.a.b;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class m extends RequestQueue {

    public m(Cache cache, Network network) {
        super(cache, network);
    }

    public <T> Request<T> a(Request<T> request) {
        return add(request);
    }

    public void b() {
        start();
    }
}
