/*
 * Dialog button handler that cancels its dialog and does nothing else, for any button.
 */
package app.ticket.detail;

import android.content.DialogInterface;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

public class NoOpCancelListener implements DialogInterface.OnClickListener {
    
    public NoOpCancelListener(TicketDetailDisplayActivity activity) {
        
    }
    
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
