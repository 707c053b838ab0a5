// Stand-in for Volley's toolbox helpers under a shrunk name: a new request queue (f0) and
// HttpHeaderParser's charset (o0) and cache-header (n0) parsing.
package a.a.a.a;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.Map;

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
}
