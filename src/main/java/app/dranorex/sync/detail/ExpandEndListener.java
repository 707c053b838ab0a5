/*
 * Listens to a reveal animation and calls the activity's static expandFab when it ends. The
 * adapter's other callbacks do nothing, and a cancelled animation also reaches onAnimationEnd.
 */
package app.dranorex.sync.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

/**
 * Shows the floating button's menu once the separator's reveal has finished.
 */
public class ExpandEndListener extends AnimatorListenerAdapter {

    public final TicketDetailDisplayActivity activity;

    public ExpandEndListener(TicketDetailDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        TicketDetailDisplayActivity.expandFab(activity);
    }
}
