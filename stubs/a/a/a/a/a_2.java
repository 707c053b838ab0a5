// Stand-in for a shrunk class of static library helpers: Volley's toolbox: a new request queue (f0) and
// HttpHeaderParser's charset (o0) and cache-header (n0) parsing; and AndroidX MenuItemCompat's
// setOnActionExpandListener (u0).
package a.a.a.a;

import android.content.Context;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.android.volley.Cache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.Map;

import b.h.m.g;
import c.a.b.i;
import c.a.b.m;

public class a_2 {

    public static m f0(Context context) {
        m queue = new m(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    public static String o0(Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers);
    }

    public static Cache.Entry n0(i response) {
        return HttpHeaderParser.parseCacheHeaders(response.response);
    }

    public static MenuItem u0(MenuItem item, g listener) {
        return MenuItemCompat.setOnActionExpandListener(item, listener);
    }
}
