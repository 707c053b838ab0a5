/*
 * Passes a tap on an update's attachment button to the adapter's group listener as an "attachment"
 * event, with the group position and its GroupItem.
 */
package app.ticket.detail;

import android.view.View;

import app.dranorex.sync.ExpandableAdapter;

public class AttachmentClickListener implements View.OnClickListener {

    public final TicketDetailListAdapter adapter;
    public final int groupPosition;
    public final GroupItem item;

    public AttachmentClickListener(TicketDetailListAdapter adapter, int groupPosition, GroupItem item) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ExpandableAdapter.GroupListener listener = adapter.groupListener;
        // The listener is read at click time, so one set after binding is still reached; with none
        // set the tap is ignored.
        if (listener != null) {
            listener.onGroupEvent(groupPosition, "attachment", item);
        }
    }
}
