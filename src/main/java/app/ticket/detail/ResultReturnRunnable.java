/*
 * Runnable that closes out a finished ticket deletion: it dismisses the task's progress dialog,
 * hands the response text back as the activity result, then finishes the activity.
 */
package app.ticket.detail;

import android.content.Intent;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

public class ResultReturnRunnable implements Runnable {
    
    public final TicketDetailDisplayActivity.DeleteTicketTask task;
    public final String response;
    
    public ResultReturnRunnable(TicketDetailDisplayActivity.DeleteTicketTask task, String response) {
        this.task = task;
        this.response = response;
    }
    
    @Override
    public void run() {
        
        // The dialog is dismissed before finish() so it is not left attached to a closing
        // activity.
        task.progressDialog.dismiss();
        
        // The caller receives RESULT_TICKET_DELETED with the response under "response".
        task.activity.setResult(TicketDetailDisplayActivity.RESULT_TICKET_DELETED, new Intent().putExtra("response", this.response));
        task.activity.finish();
    }
}
