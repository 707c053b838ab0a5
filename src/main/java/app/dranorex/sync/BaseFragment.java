/*
 * Base fragment that records its concrete class name under the Crashlytics key "last_screen" and
 * grabs the SyncManager singleton in onCreate. syncManager stays null until then, and
 * supportActionBar requires the host activity to be a BaseActivity.
 */
package app.dranorex.sync;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BaseFragment extends Fragment {

    public SyncManager syncManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String screenName = this.getClass().getName();
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", screenName);
        syncManager = SyncManager.getInstance(getActivity());
    }

    public ActionBar supportActionBar() {
        return ((BaseActivity) getActivity()).getSupportActionBar();
    }
}
