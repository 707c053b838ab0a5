/*
 * Animation listener for one notification row leaving the NotificationActivity list; it counts
 * down the activity's visible rows when the animation ends.
 */
package app.dranorex.sync;

import android.view.View;
import android.view.animation.Animation;

import com.melnerix.happyfoxview.NotificationActivity;

public class DismissAnimationListener implements Animation.AnimationListener {
    public final NotificationActivity activity;
    public final View view;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each finished animation decrements the shared visibleCount. Only the one that brings it
        // to zero clears every row of tbl_notification (a null where clause deletes all) and swaps
        // in a freshly queried cursor, so the table is emptied once, after the last row is gone.
        if (--activity.visibleCount == 0) {
            SyncManager.getInstance(activity).database.database.delete("tbl_notification", null, null);
            activity.adapter.changeCursor(SyncManager.getInstance(activity).getNotifications());
            activity.adapter.notifyDataSetChanged();
        }
        // Release the view's transient state
        view.setHasTransientState(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public DismissAnimationListener(NotificationActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
