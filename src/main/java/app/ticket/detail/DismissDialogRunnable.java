package app.ticket.detail;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

/**
 * Dismisses only the delete progress dialog; the activity stays open.
 */
public class DismissDialogRunnable implements Runnable {
    
    public final TicketDetailDisplayActivity.DeleteTicketTask holder;
    
    public DismissDialogRunnable(TicketDetailDisplayActivity.DeleteTicketTask holder) {
        this.holder = holder;
    }
    
    @Override
    public void run() {
        
        // The task must have created its progress dialog before this runs.
        holder.progressDialog.dismiss();
    }
}
