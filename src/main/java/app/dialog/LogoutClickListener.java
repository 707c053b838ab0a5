package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.dranorex.sync.SyncManager;
import app.util.ActivityUtils;

/**
 * Logout runs before finish. ActivityUtils.openLoginScreen is called last and still receives the finishing activity.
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
        ActivityUtils.openLoginScreen( activity);
    }
}
