// Stand-in for Volley's NetworkResponse under its shrunk name: the real response with its body (a)
// and headers (b).
package c.a.b;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class i {
    public final NetworkResponse response;
    public final byte[] a;
    public final Map<String, String> b;

    public i(NetworkResponse response) {
        this.response = response;
        this.a = response.data;
        this.b = response.headers;
    }
}
