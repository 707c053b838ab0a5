/*
 * Dialog button handler that passes the stored ticket to the activity's static subscribe or
 * unsubscribe call; which one runs is fixed when the listener is built.
 */
package app.ticket.detail;

import android.content.DialogInterface;

import app.support.model.TicketDetails;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

/**
 * Subscribes to or unsubscribes from the target ticket, depending on the subscribe flag.
 */
public class ConditionalActionListener implements DialogInterface.OnClickListener {
    
    public final TicketDetailDisplayActivity activity;
    public final boolean subscribe;
    public final TicketDetails target;
    
    public ConditionalActionListener(TicketDetailDisplayActivity activity, boolean subscribe, TicketDetails target) {
        this.activity = activity;
        this.subscribe = subscribe;
        this.target = target;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is not checked, so every button this listener is attached to runs the
        // action.
        if (subscribe) {
            TicketDetailDisplayActivity.subscribeTicket(activity, target);
        }
        else {
            TicketDetailDisplayActivity.unsubscribeTicket(activity, target);
        }
    }
}
