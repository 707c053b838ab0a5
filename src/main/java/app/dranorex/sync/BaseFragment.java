package app.dranorex.sync;

import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Base fragment that stores its class name under "last_screen" on creation and fetches the shared
 * SyncManager.
 */
public class BaseFragment extends b.l.d.m {

    public SyncManager delegate;

    @Override
    public void T(Bundle savedInstanceState) {
        super.T(savedInstanceState);

        String screenName = this.getClass().getName();
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", screenName);
        delegate = SyncManager.getInstance(k());
    }

    public b.b.k.a_2 supportActionBar() {
        // The cast fails unless the fragment is hosted by a BaseActivity.
        BaseActivity activity = (BaseActivity) k();
        return activity.v();
    }
}
