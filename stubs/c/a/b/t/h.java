// Stand-in for Volley's JsonRequest under its shrunk name: the real JsonRequest, whose parsing (g)
// and headers (e) the app overrides, with its retry policy in v.
package c.a.b.t;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonRequest;

import java.util.Map;

import c.a.b.i;
import c.a.b.n;

public abstract class h<T> extends JsonRequest<T> {
    public RetryPolicy v;

    public h(int method, String url, String body, n.b_2<T> listener, n.a_2 errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public abstract n<T> g(i response);

    public Map<String, String> e() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        n<T> parsed = g(new i(response));
        return parsed.c == null ? Response.success(parsed.a, parsed.b) : Response.<T>error(parsed.c);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return e();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return v != null ? v : super.getRetryPolicy();
    }
}
