/*
 * Starts a fade when a group header is tapped and leaves the actual expand or collapse to
 * ToggleAnimationListener, which runs when the animation ends.
 */
package app.ticket.detail;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melnerix.dranorex.R;

public class ToggleGroupClickListener implements View.OnClickListener {

    public final TicketDetailListAdapter adapter;
    public final boolean expanded;
    public final View headerView;
    public final View dividerView;
    public final int groupPosition;

    public ToggleGroupClickListener(TicketDetailListAdapter adapter, boolean expanded, View headerView, View divider, int groupPosition) {
        this.adapter = adapter;
        this.expanded = expanded;
        this.headerView = headerView;
        this.dividerView = divider;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        // expanded is passed on as the collapse flag: an expanded group plays fadeto and is then
        // collapsed, and a collapsed group plays fadefrom and is then expanded.
        int animId = !expanded ? R.anim.fadefrom : R.anim.fadeto;
        Animation animation = AnimationUtils.loadAnimation(adapter.context, animId);
        animation.setAnimationListener(new ToggleAnimationListener(adapter, dividerView, expanded, groupPosition));
        // The animation runs on the stored headerView rather than the view argument; when bound by
        // getGroupView both are the same header layout.
        headerView.startAnimation(animation);
    }
}
