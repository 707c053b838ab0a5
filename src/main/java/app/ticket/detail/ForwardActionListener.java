/*
 * Dialog button handler that asks the activity to delete the stored ticket through its static
 * deleteTicket call, for whichever button it is attached to.
 */
package app.ticket.detail;

import android.content.DialogInterface;

import app.support.model.TicketDetails;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

public class ForwardActionListener implements DialogInterface.OnClickListener {
    
    public final TicketDetailDisplayActivity activity;
    /**
     * The ticket is captured when the listener is built, not looked up at click time.
     */
    public final TicketDetails target;
    
    public ForwardActionListener(TicketDetailDisplayActivity activity, TicketDetails target) {
        this.activity = activity;
        this.target = target;
    }
    
    
    public void onClick(DialogInterface dialog, int whichButton) {
        TicketDetailDisplayActivity.deleteTicket(activity, target);
    }
}
