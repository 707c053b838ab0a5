package com.melnerix.happyfoxview;

import b.q.b_2;

import app.core.ApplicationCache;
import app.dranorex.sync.SyncManager;

public class HFApplication extends b_2 {

    @Override
    public void onCreate() {
        super.onCreate();

        // Both singletons are created here at process start, sync manager first.
        SyncManager.getInstance(this);
        /**Initialize the ApplicationCache**/
        ApplicationCache.getInstance(this);
    }
}
