/*
 * Passes a tap on a child row's text to the adapter's child listener as an "expand" event for the
 * bound group and ChildItem.
 */
package app.ticket.detail;

import android.view.View;

import app.dranorex.sync.ExpandableAdapter;

public class ExpandClickListener implements View.OnClickListener {

    public final TicketDetailListAdapter adapter;
    public final int groupPosition;
    public final ChildItem child;

    public ExpandClickListener(TicketDetailListAdapter adapter, int groupPosition, ChildItem child) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.child = child;
    }

    @Override
    public void onClick(View view) {
        ExpandableAdapter.ChildListener listener = adapter.childListener;
        if (listener != null) {
            // The child position is always sent as 0, whichever row was tapped.
            listener.onChildEvent(groupPosition, 0, "expand", child);
        }
    }
}
