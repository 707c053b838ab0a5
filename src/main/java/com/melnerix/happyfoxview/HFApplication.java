/*
 * Sets up the app process: after the base multidex setup, it creates the shared sync manager and
 * application cache singletons.
 */
package com.melnerix.happyfoxview;

import androidx.multidex.MultiDexApplication;

import app.core.ApplicationCache;
import app.dranorex.sync.SyncManager;

public class HFApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        SyncManager.getInstance(this);
        /**Initialize the ApplicationCache**/
        ApplicationCache.getInstance(this);
    }
}
