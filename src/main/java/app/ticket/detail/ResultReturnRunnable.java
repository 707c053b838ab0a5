package app.ticket.detail;

import android.content.Intent;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

/**
 * Closes the delete progress dialog and ends the activity with the server response.
 */
public class ResultReturnRunnable implements Runnable {
    
    public final TicketDetailDisplayActivity.DeleteTicketTask holder;
    public final String response;
    
    public ResultReturnRunnable(TicketDetailDisplayActivity.DeleteTicketTask holder, String response) {
        this.holder = holder;
        this.response = response;
    }
    
    @Override
    public void run() {
        
        // The dialog is dismissed before finish so it does not outlive the activity's window.
        holder.progressDialog.dismiss();
        
        // The caller receives result code 1009 with the response under "response".
        holder.activity.setResult(1009, new Intent().putExtra("response", this.response));
        holder.activity.finish();
    }
}
