/*
 * Positive-button handler of the delete confirmation dialog. It holds the fragment and the ticket
 * captured when the dialog was built, and on click passes both to TicketInfoFragment.deleteTicket,
 * which starts the deletion task.
 */
package app.ticketinfo;

import android.content.DialogInterface;

import app.support.model.TicketDetails;

public class DeleteConfirmListener  implements  DialogInterface.OnClickListener {
    public final TicketInfoFragment fragment;
    public final TicketDetails ticket;

    public DeleteConfirmListener(TicketInfoFragment ticketInfoFragment, TicketDetails ticket) {
        this.fragment = ticketInfoFragment;
        this.ticket = ticket;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // User confirmed the deletion
        TicketInfoFragment.deleteTicket(this.fragment, ticket);
    }
}
