package app.ticket.detail;

import app.support.model.TicketUpdate;
import app.util.ActivityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Wraps one ticket update with its type and formats it for display.
 */
public class TicketEvent {
    
    public TicketUpdate ticket = null;

    /**
     * Set to the time the object was created, not to the time of the update.
     */
    public long timestampMillis;
    public String type;

    public String getDisplayName() {


        if (ticket.by != null) {

            // Smart rule and SLA actors get fixed labels instead of their names.
            if(ticket.by.getString("type").equals("smartrule")){
                return "Smart Rule";
            }else if(ticket.by.getString("type").equals("sla")){
                return "SLA";
            }
            else{
                if(ticket.by.getString("name")!=null){
                    return ticket.by.getString("name");

                }else{
                    return "No Name";

                }
            }
        }else {
            // With no actor, only a ticket created from Facebook gets a label of its own.
            if(ticket.by==null && type.equals("TKT_CREATION_FACEBOOK")){
                return "Facebook Page";

            }else{
                return "No Name";

            }
        }
    }

    /**
     * Returns an empty string when the timestamp is missing or cannot be parsed.
     */
    public String getFormattedTime() {

        String recordDate = ticket.getString("timestamp");
        if (recordDate != null) {

            try {
                Date date = ActivityUtils.parseServerDate(recordDate);

                Calendar calendar = Calendar.getInstance();
                // getTime returns the parsed instant unchanged; the UTC zone affects only calendar
                // field reads.
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

                calendar.setTime(date);

                return ActivityUtils.formatDate("dd MMM yyyy 'at' hh:mm:ss a", calendar.getTime());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * Without a message this always returns an empty string, which the list treats as an
     * activity-only update.
     */
    public String getBody() {

        if (ticket.message != null) {
            return ticket.message.getString("text");
        }

        StringBuilder summary = new StringBuilder();

        if(ticket.message != null&&(Boolean)ticket.message.fields.get("customer_updated")){

            summary.append("Sent update to customer");
            summary.append(".");
            summary.append(("\n"));
        }

        return summary.toString();
    }

    /**
     * Builds an HTML summary with new values in bold and parts joined by ", ".
     */
    public String getChangeSummary() {
        // Set by each change block even if it appends nothing, so a change with both names null
        // still puts ", " before the next part.
        boolean hasComma = false;
        StringBuilder summary = new StringBuilder();

        // With both names present, old and new, the summary only says who the ticket is assigned
        // to.
        if (ticket.assigneeChange != null) {
            hasComma = true;
            String oldName = ticket.assigneeChange.getString("old_name");
            String newName = ticket.assigneeChange.getString("new_name");
            if (oldName != null) {
                if (newName == null) {
                    summary.append("Unassigned");
                } else {
                    // Old and new names present, for example: "Assigned to <b>X</b>".
                    summary.append("Assigned to ").append("<b>").append(newName).append("</b>");
                }
            } else {
                if (newName != null) {
                    summary.append("Assigned to ").append("<b>").append(newName).append("</b>");
                }
            }
        }

        if (ticket.categoryChange != null) {
            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String oldName = ticket.categoryChange.getString("old_name");
            String newName = ticket.categoryChange.getString("new_name");

            if (oldName != null) {
                if (newName == null) {
                    summary.append("Removed category");
                } else {
                    summary.append("Changed category to ").append("<b>").append(newName).append("</b>");
                }
            } else {
                if (newName != null) {
                    // Example for category "Billing" set and status changed to "Open": "Set
                    // category to <b>Billing</b>, Updated status to <b>Open</b>".
                    summary.append("Set category to ").append("<b>").append(newName).append("</b>");
                }
            }
        }

        if (ticket.statusChange != null) {
            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String oldName = ticket.statusChange.getString("old_name");
            String newName = ticket.statusChange.getString("new_name");
            if (oldName != null) {
                if (newName == null) {
                    summary.append("Removed status");
                } else {
                    summary.append("Updated status to ").append("<b>").append(newName).append("</b>");
                }
            } else {
                if (newName != null) {
                    summary.append("Set status to ").append("<b>").append(newName).append("</b>");
                }
            }
        }

        if (ticket.dueDateChange != null) {

            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String old = ticket.dueDateChange.getString("old");
            String newDate = ticket.dueDateChange.getString("new");
            if (newDate != null) {
                try {
                    // The new date must be yyyy-MM-dd; an unparsable date is handled the same as
                    // no new date.
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(newDate);

                    // For example, "2024-03-05" becomes a day, month and year string built with
                    // the pattern "dd MMM yyyy".
                    newDate = ActivityUtils.formatDate("dd MMM yyyy", date);

                } catch (ParseException e) {
                    e.printStackTrace();
                    newDate = null;
                }
            }
            if (old != null) {
                if (newDate == null) {
                    summary.append("Removed Due date");
                } else {
                    summary.append("Changed due date to ").append("<b>").append(newDate).append("</b>");
                }
            } else {
                if (newDate != null) {
                    summary.append("Set due date to ").append("<b>").append(newDate).append("</b>");
                }
            }
        }

        if (ticket.priorityChange != null) {
            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String oldName = ticket.priorityChange.getString("old_name");
            String newName = ticket.priorityChange.getString("new_name");
            if (oldName != null) {
                if (newName == null) {
                    summary.append("Removed priority");
                } else {
                    summary.append("Changed priority to ").append("<b>").append(newName).append("</b>");
                }
            } else {
                if (newName != null) {
                    summary.append("Set priority to ").append("<b>").append(newName).append("</b>");
                }
            }
        }

        // Time spent does not set hasComma, so an SLA part after it gets no separator.
        if (ticket.timeSpent != null) {
            if (hasComma)
                summary.append(", ");
            summary.append("Added time spent on ticket ");
            summary.append("<b>");
            summary.append(ticket.timeSpent);
            summary.append(" minutes");
            summary.append("</b>");
        }

        // The SLA name is appended as plain text, not in bold.
        if(ticket.by != null && ticket.by.getString("type").equals("sla")){

            if (hasComma)
                summary.append(", ");

                summary.append("Breached SLA");
                summary.append(" ");

            summary.append(ticket.by.getString("name"));
        }
        if(ticket.by != null && ticket.by.getString("type").equals("smartrule")){
            // This separator is always added, so a smart rule summary with no other changes begins
            // with ", ".
            summary.append(", ");
            summary.append("by the smartrule");
            summary.append(" <b>");
            summary.append(ticket.by.getString("name"));
            summary.append("</b>");
        }

        // With no parts at all, the fallback text is returned.
        if (summary.toString().isEmpty()) {
            return "Custom Update";
        }
        return summary.toString();
    }


    public boolean isUserUpdate(){
        // False when there is no actor.
        return ticket.by != null ? ticket.by.getString("type").equals("user") : false ;
    }

    public TicketEvent(TicketUpdate ticket, Object type) {

        this.ticket = ticket;
        this.timestampMillis = Calendar.getInstance().getTimeInMillis();
        // The type must be a String or null; any other type throws ClassCastException.
        this.type = (String) type;
    }
}
