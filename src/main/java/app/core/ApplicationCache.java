package app.core;

import android.content.Context;
import android.util.Log;

import c.a.b.m;

public class ApplicationCache {

    public static volatile ApplicationCache instance;
    public m store;
    public boolean initialized;

    public ApplicationCache(final Context context) {
        store = a.a.a.a.a_2.f0( context);
        this.initialized = true;
    }

    /**
     * Creates one shared instance on first use. It passes the application context so the cache
     * does not keep the caller's activity alive. Later calls ignore their context argument.
     */
    public static ApplicationCache getInstance(final Context context)
    {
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
