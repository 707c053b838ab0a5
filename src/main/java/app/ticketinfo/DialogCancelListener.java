/*
 * Negative-button handler of the delete confirmation dialog; clicking it only cancels the dialog,
 * and nothing is deleted.
 */
package app.ticketinfo;

import android.content.DialogInterface;

public class DialogCancelListener implements  DialogInterface.OnClickListener {
    public DialogCancelListener(TicketInfoFragment ticketInfoFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // User cancelled the dialog
        dialog.cancel();
    }
}
