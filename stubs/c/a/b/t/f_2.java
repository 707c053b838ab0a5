// Stand-in for Volley's JsonArrayRequest under its shrunk name: the real JsonArrayRequest; setting
// s_2 (the cancelled flag) cancels it.
package c.a.b.t;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class f_2 extends JsonArrayRequest {
    public boolean s_2;

    public f_2(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public boolean isCanceled() {
        return s_2 || super.isCanceled();
    }
}
