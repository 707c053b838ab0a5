package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.dranorex.sync.SyncManager;
import c.b.a.b.e.n.m;

/**
 * Logout runs before finish. m.V0 is called last and still receives the finishing activity.
 */
public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public LogoutClickListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SyncManager.getInstance( activity).logout();
        activity.finish();
        m.V0( activity);
    }
}
