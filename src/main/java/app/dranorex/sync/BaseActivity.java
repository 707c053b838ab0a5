package app.dranorex.sync;

import android.os.Bundle;

import app.dranorex.data.DataCallback;

/**
 * Base of the app's screens. It hands each screen the shared SyncManager as its callback and,
 * once the screen is built, its action bar to set up.
 */
public class BaseActivity extends b.b.k.k {

    public DataCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = SyncManager.getInstance(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        b.b.k.a_2 actionBar = v();
        if (actionBar != null) {
            setupActionBar(actionBar);
        }
    }

    public void setupActionBar(b.b.k.a_2 actionBar) {
    }
}
