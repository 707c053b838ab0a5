/*
 * Turns one TicketUpdate into display text for the detail list: an author label, a formatted
 * timestamp, a body, and an HTML summary of changes to assignee, category, status, due date and
 * priority, plus time spent and SLA or smartrule activity. Every method reads the shared update
 * field, so it must be non-null before any of them is called. The source string matters only for
 * updates that have no author. TicketDetailListAdapter calls these methods when it binds header
 * and child rows.
 */
package app.ticket.detail;

import app.support.model.TicketUpdate;
import app.util.ActivityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Wraps one ticket update with its ticket's source and formats it for display.
 */
public class TicketEvent {
    
    /**
     * Set by the constructor; every getter dereferences it.
     */
    public TicketUpdate update = null;

    public long timestampMillis;
    /**
     * Ticket source label, compared only in getDisplayName.
     */
    public String source;

    /**
     * Rule-made updates get fixed labels: type "smartrule" gives "Smart Rule" and "sla" gives
     * "SLA". Any other author uses its name, or "No Name" when that name is null. With no author,
     * a source of TKT_CREATION_FACEBOOK gives "Facebook Page" and anything else gives "No Name".
     */
    public String getDisplayName() {


        if (update.by != null) {

            if(update.by.getString("type").equals("smartrule")){
                return "Smart Rule";
            }else if(update.by.getString("type").equals("sla")){
                return "SLA";
            }
            else{
                if(update.by.getString("name")!=null){
                    return update.by.getString("name");

                }else{
                    return "No Name";

                }
            }
        }else {
            if(update.by==null && source.equals("TKT_CREATION_FACEBOOK")){
                return "Facebook Page";

            }else{
                return "No Name";

            }
        }
    }

    /**
     * Parses the update's "timestamp" with ActivityUtils.parseServerDate and formats it as day,
     * short month and year, then 12-hour time with seconds and an AM/PM marker. It returns an
     * empty string when the timestamp is missing or when parsing or formatting throws.
     */
    public String getFormattedTime() {

        String recordDate = update.getString("timestamp");
        if (recordDate != null) {

            try {
                Date date = ActivityUtils.parseServerDate(recordDate);

                Calendar calendar = Calendar.getInstance();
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
     * Returns the message's "text" when the update has a message. For an update without a message
     * the result is an empty string, which the adapter treats as a blank body.
     */
    public String getBody() {

        if (update.message != null) {
            return update.message.getString("text");
        }

        StringBuilder summary = new StringBuilder();

        if(update.message != null&&(Boolean)update.message.fields.get("customer_updated")){

            summary.append("Sent update to customer");
            summary.append(".");
            summary.append(("\n"));
        }

        return summary.toString();
    }

    /**
     * Joins one phrase per present change with ", ", wrapping new values in <b> for Html.fromHtml.
     * For example, an assignee change with only new_name "Tier2" plus a status change from "New"
     * to "Closed" gives "Assigned to <b>Tier2</b>, Updated status to <b>Closed</b>".
     */
    public String getChangeSummary() {
        // hasComma records that an earlier part exists, so the next part is preceded by ", ".
        boolean hasComma = false;
        StringBuilder summary = new StringBuilder();

        if (update.assigneeChange != null) {
            hasComma = true;
            String oldName = update.assigneeChange.getString("old_name");
            String newName = update.assigneeChange.getString("new_name");
            // A removal (old set, new null) reads "Unassigned"; both a change and a first
            // assignment read "Assigned to"; nothing is added when both names are null.
            if (oldName != null) {
                if (newName == null) {
                    summary.append("Unassigned");
                } else {
                    summary.append("Assigned to ").append("<b>").append(newName).append("</b>");
                }
            } else {
                if (newName != null) {
                    summary.append("Assigned to ").append("<b>").append(newName).append("</b>");
                }
            }
        }

        if (update.categoryChange != null) {
            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String oldName = update.categoryChange.getString("old_name");
            String newName = update.categoryChange.getString("new_name");

            // Category wording tells a change ("Changed category to") apart from a first set ("Set
            // category to"), and priority below follows the same pattern.
            if (oldName != null) {
                if (newName == null) {
                    summary.append("Removed category");
                } else {
                    summary.append("Changed category to ").append("<b>").append(newName).append("</b>");
                }
            } else {
                if (newName != null) {
                    summary.append("Set category to ").append("<b>").append(newName).append("</b>");
                }
            }
        }

        if (update.statusChange != null) {
            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String oldName = update.statusChange.getString("old_name");
            String newName = update.statusChange.getString("new_name");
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

        if (update.dueDateChange != null) {

            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String oldDate = update.dueDateChange.getString("old");
            String newDate = update.dueDateChange.getString("new");
            // The new due date arrives as yyyy-MM-dd and is reformatted as dd MMM yyyy. If it
            // cannot be parsed it counts as null, so the text becomes "Removed Due date" when an
            // old date exists and is left out otherwise.
            if (newDate != null) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(newDate);

                    newDate = ActivityUtils.formatDate("dd MMM yyyy", date);

                } catch (ParseException e) {
                    e.printStackTrace();
                    newDate = null;
                }
            }
            if (oldDate != null) {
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

        if (update.priorityChange != null) {
            if (hasComma)
                summary.append(", ");
            hasComma = true;
            String oldName = update.priorityChange.getString("old_name");
            String newName = update.priorityChange.getString("new_name");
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

        // Time spent is shown as a bold count of minutes; 30 gives "Added time spent on ticket
        // <b>30 minutes</b>".
        if (update.timeSpent != null) {
            if (hasComma)
                summary.append(", ");
            summary.append("Added time spent on ticket ");
            summary.append("<b>");
            summary.append(update.timeSpent);
            summary.append(" minutes");
            summary.append("</b>");
        }

        // SLA updates append "Breached SLA " followed by the author's name, without bold.
        if(update.by != null && update.by.getString("type").equals("sla")){

            if (hasComma)
                summary.append(", ");

                summary.append("Breached SLA");
                summary.append(" ");

            summary.append(update.by.getString("name"));
        }
        // The smartrule credit is always introduced by ", " and bolds the rule's name, e.g. ", by
        // the smartrule <b>Escalate</b>".
        if(update.by != null && update.by.getString("type").equals("smartrule")){
            summary.append(", ");
            summary.append("by the smartrule");
            summary.append(" <b>");
            summary.append(update.by.getString("name"));
            summary.append("</b>");
        }

        // An update with no recognised change reads "Custom Update".
        if (summary.toString().isEmpty()) {
            return "Custom Update";
        }
        return summary.toString();
    }


    /**
     * True only when the author exists and its type is "user"; getGroupView uses it to colour the
     * header text.
     */
    public boolean isUserUpdate(){
        return update.by != null ? update.by.getString("type").equals("user") : false ;
    }

    public TicketEvent(TicketUpdate update, Object source) {

        this.update = update;
        // Records the current time once, at construction, not the update's own timestamp;
        // getGroupView passes it to relativeTime.
        this.timestampMillis = Calendar.getInstance().getTimeInMillis();
        // The source must be a String or null; any other type throws ClassCastException.
        this.source = (String) source;
    }
}
