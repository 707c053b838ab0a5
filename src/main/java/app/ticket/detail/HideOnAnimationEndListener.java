/*
 * Animator callback that sets the activity's fabSeparator to GONE when the animation ends, so it
 * takes no layout space afterwards. A cancelled animator also reaches onAnimationEnd, so the
 * separator is hidden then too.
 */
package app.ticket.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

public class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    
    public final TicketDetailDisplayActivity activity;
    
    public HideOnAnimationEndListener(TicketDetailDisplayActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.fabSeparator.setVisibility(View.GONE);
    }
}
