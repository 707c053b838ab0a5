/*
 * onCreate fetches the shared SyncManager, keeps it as the DataCallback too, and calls
 * setupActionBar only when the window has an action bar. Subclasses override that hook instead of
 * touching the bar in onCreate. The progress methods drive the window's indeterminate busy
 * indicator: showProgress and hideProgress set it directly, while updateProgressIndicator toggles
 * it through progressShown.
 */
package app.dranorex.sync;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.dranorex.data.DataCallback;

/**
 * Base of the app's screens. It hands each screen the shared SyncManager (also as its callback) and
 * its action bar to set up, before the screen builds its own content.
 */
public class BaseActivity extends AppCompatActivity {

    public SyncManager syncManager;
    public DataCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncManager = SyncManager.getInstance(this);
        callback = syncManager;
        ActionBar actionBar = getSupportActionBar();
        // Themes without an action bar give null here, and then the hook is not called.
        if (actionBar != null) {
            setupActionBar(actionBar);
        }
    }

    public void setupActionBar(ActionBar actionBar) {
    }

    /** Shows the action bar's busy indicator while a page loads. */
    public void showProgress() {
        setSupportProgressBarIndeterminateVisibility(true);
    }

    public void hideProgress() {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    /** Whether the window's busy indicator shows; each updateProgressIndicator call flips it. */
    public boolean progressShown = true;

    /**
     * Flips the window's busy indicator: the call in onCreate hides it, a load's start shows it and
     * the load's end hides it again.
     */
    public void updateProgressIndicator() {
        // Starting from true, the first call turns the indicator off and the second turns it on.
        // showProgress and hideProgress do not change progressShown, so the next flip starts from
        // the flag, not from what is shown.
        progressShown = !progressShown;
        setSupportProgressBarIndeterminateVisibility(progressShown);
    }
}
