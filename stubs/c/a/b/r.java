// Stand-in for Volley's VolleyError under its shrunk name.
package c.a.b;

import com.android.volley.VolleyError;

public class r extends VolleyError {

    public r(Throwable cause) {
        super(cause);
    }
}
