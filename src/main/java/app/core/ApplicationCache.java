/*
 * Keeps one process-wide Volley request queue, built on the first getInstance call; later calls
 * return that same object and ignore their context argument.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ApplicationCache {

    public static volatile ApplicationCache instance;
    public RequestQueue requestQueue;
    public boolean initialized;

    public ApplicationCache(final Context context) {
        requestQueue = Volley.newRequestQueue( context);
        this.initialized = true;
    }

    public static ApplicationCache getInstance(final Context context)
    {
        // The volatile field and the second check inside the lock stop two threads from each
        // building a queue.
        if (instance == null) {
            synchronized(ApplicationCache.class) {
                if (instance == null) {
                    Log.d("a", "New Instance");
                    instance = new ApplicationCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
