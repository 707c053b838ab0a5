/*
 * Completes a header toggle when its fade ends: it shows the divider when collapsing and hides it
 * when expanding, then asks the fragment's list to collapse or expand the group. The collapse flag
 * is the expanded state that ToggleGroupClickListener captured when the row was bound.
 */
package app.ticket.detail;

import android.view.View;
import android.view.animation.Animation;

public class ToggleAnimationListener implements Animation.AnimationListener {

    public final TicketDetailListAdapter adapter;
    public final View dividerView;
    public final boolean collapse;
    public final int groupPosition;

    public ToggleAnimationListener(TicketDetailListAdapter adapter, View dividerView, boolean collapse, int groupPosition) {
        this.adapter = adapter;
        this.dividerView = dividerView;
        this.collapse = collapse;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null divider is skipped; the divider is GONE after an expand and VISIBLE after a
        // collapse.
        if (dividerView != null) dividerView.setVisibility(!collapse ? View.GONE : View.VISIBLE);
        TicketDetailFragment.GroupToggleListener toggleListener = adapter.groupToggleListener;
        // With no toggle listener only the divider changes, and the group's state in the list
        // stays as it is.
        if (toggleListener != null) {
            // the toggle listener is owned by the ticket detail fragment holding the list
            if (collapse) {
                toggleListener.fragment.listView.getRefreshableView().collapseGroup(groupPosition);
            } else {
                toggleListener.fragment.listView.getRefreshableView().expandGroup(groupPosition);
            }
        }
    }
}
