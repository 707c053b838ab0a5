/*
 * Runnable that dismisses the progress dialog held by a DeleteTicketTask; that dialog must be set
 * before it runs.
 */
package app.ticket.detail;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

public class DismissDialogRunnable implements Runnable {
    
    public final TicketDetailDisplayActivity.DeleteTicketTask task;
    
    public DismissDialogRunnable(TicketDetailDisplayActivity.DeleteTicketTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        
        task.progressDialog.dismiss();
    }
}
