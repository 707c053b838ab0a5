/*
 * Dialog button handler that only cancels its dialog, whichever button was pressed.
 */
package app.ticket.detail;

import android.content.DialogInterface;

import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

public class CancelOnlyListener implements DialogInterface.OnClickListener {
    
    
    public CancelOnlyListener(TicketDetailDisplayActivity activity) {
        
    }
    
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
