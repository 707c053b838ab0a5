/*
 * Turns one TicketDetails into the strings and resource ids a list row shows, and keeps the source
 * object beside them. fromTicket substitutes placeholders for a missing subject, assignee or
 * requester name. It formats the last update as a time relative to the clock at the moment of the
 * call, so that text is fixed when the item is built.
 */
package app.tickets;

import app.util.ActivityUtils;
import app.support.model.TicketDetails;

import com.melnerix.dranorex.R;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Flattened display strings for one list row, built once from a TicketDetails.
 */
public class TicketItem implements Serializable{
    public TicketDetails ticket;
    public String  ticketId, displayId, raisedBy, message, lastUpdated, subject, status, assignedTo;
    public int iconRes, statusColor;

    public static TicketItem fromTicket(TicketDetails ticket) {
        String ticketId  = ticket.getIdString();
        String subject  = ticket.getString("subject");
        subject = (subject == null) ? "" : subject;

        // Trimmed first, then each newline becomes a space, so a multi-line message reads as one
        // line in the row.
        String message   = ticket.getString("first_message").trim().replace('\n', ' ');
        // An unassigned ticket shows "~" rather than an empty name.
        String assignedTo = ticket.assignee == null ? "~" : ticket.assignee.getString("name");
        String status    = ticket.status.getString("name");
        int statusColor = ticket.status.getColor();
        String raisedBy  = ticket.user.getString("name");
        raisedBy = (raisedBy == null) ? "No Name" : raisedBy;


        // The SLA check comes first, so a ticket that is both breached and unresponded gets
        // awaiting_response_set_sla; only unbreached tickets are split by whether they have a
        // response.
        int iconRes = ticket.hasSlaBreaches() ? R.drawable.awaiting_response_set_sla : (ticket
                .isUnresponded() ? R.drawable.awaiting_response_set : R.drawable.awaiting_response_not_set);

        String lastUpdatedIso = ticket.getString("last_updated_at");
        long now = Calendar.getInstance().getTimeInMillis();
        // The relative text is worked out against now, so reading it later does not refresh it.
        String lastUpdated = ActivityUtils.relativeTime(lastUpdatedIso, now);
        String displayId = ticket.getString("display_id");

        TicketItem item = new TicketItem(ticketId, subject, message, lastUpdated, assignedTo,
                status, statusColor, raisedBy, iconRes, displayId);
        // Assigned after construction because the constructor takes no TicketDetails.
        item.ticket = ticket;

        return item;
    }

    public TicketItem() {

    }

    public TicketItem(String ticketId, String subject, String message, String lastUpdated, String assignedTo, String status, int statusColor, String raisedBy, int iconRes, String displayId) {
        super();

        this.ticketId = ticketId;
        this.subject = subject;
        this.message = message;
        this.lastUpdated = lastUpdated;
        this.assignedTo = assignedTo;
        this.status = status;
        this.statusColor = statusColor;
        this.raisedBy = raisedBy;
        this.iconRes = iconRes;
        this.displayId = displayId;
    }
}
