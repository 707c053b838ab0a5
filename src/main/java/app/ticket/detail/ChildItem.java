/*
 * Child row data: an update event and its reused preview TextView.
 */
package app.ticket.detail;

import android.widget.TextView;

public class ChildItem {

    public TicketEvent event;
    public TextView previewView;

    public ChildItem(TicketEvent event) {
        this.event = event;
    }
}
