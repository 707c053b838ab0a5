/*
 * Holds one title and value row of the ticket info screen. A row comes either from a ticket or
 * contact custom field, through readCustomField, or from a TicketDetails plus one of the TICKET_
 * or CONTACT_ codes. That code chooses a fixed English title and the ticket or contact attribute
 * that becomes the value, and "~" stands in for a missing value. TicketInfoFragment builds these
 * rows in onResume, and TicketInfoAdapter reads the public title and value fields directly.
 */
package app.ticketinfo;

import app.util.ActivityUtils;
import app.api.JsonRecord;
import app.support.model.ContactCustomField;
import app.support.model.CustomField;
import app.support.model.FieldType;
import app.support.model.Phone;
import app.support.model.TicketDetails;
import app.support.model.TicketCustomField;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InfoItem {
    /**
     * Row selectors for the TicketDetails constructor: the 1xx codes read ticket attributes and
     * the 2xx codes read the ticket's user. Any other number leaves both title and value null.
     */
    static final int TICKET_ID = 100;
    static final int TICKET_CATEGORY = 101;
    static final int TICKET_STATUS = 102;
    static final int TICKET_PRIORITY = 103;
    static final int TICKET_ASSIGNEE = 104;
    static final int TICKET_DUE_DATE = 105;
    static final int TICKET_LAST_UPDATED_AT = 106;
    static final int TICKET_CREATED_AT = 107;
    static final int TICKET_TIME_SPENT = 108;
    static final int TICKET_TAGS = 109;


    static final int CONTACT_NAME = 200;
    static final int CONTACT_EMAIL = 201;
    static final int CONTACT_PHONE = 202;

    public String title;
    public String value;

    /**
     * Takes the title from the field's "name"; if the field has no type, value stays null. TEXT,
     * DROPDOWN and INTEGER show the raw "value" through string concatenation, so 42 becomes "42".
     * MULT_OPTION writes each selected value followed by a newline, so ["Red","Blue"] gives
     * "Red\nBlue\n", and an empty list gives "~".
     */
    public final void readCustomField(CustomField field) {
        this.title = field.getString("name");
        FieldType fieldType = field.getFieldType();
        if (fieldType == null) {
            return;
        }
        switch (fieldType) {


            case TEXT:
            case DROPDOWN:
            case INTEGER:
                if (field.fields.get("value") != null) {
                    value = "" + field.fields.get("value");
                } else {
                    value = "~";
                }
                break;
            case MULT_OPTION:
                StringBuilder valueString = new StringBuilder();
                String[] valueList = field.getValues();
                if (valueList.length == 0) {
                    valueString.append('~');
                } else {
                    for (int i = 0; i < valueList.length; i++) {
                        valueString.append(valueList[i]);
                        valueString.append('\n');
                    }
                }
                value = valueString.toString();
                break;
            case NULL:
                value = "~";
                break;
        }
    }

    public InfoItem(TicketCustomField field) {
        readCustomField(field);
    }

    public InfoItem(ContactCustomField field) {
        readCustomField(field);
    }

    /**
     * Picks the row by comparing which against each code in turn. Assignee, due date, the two
     * timestamps, time spent, tags, email and phones fall back to "~" when absent.
     */
    public InfoItem(TicketDetails ticket, int which) {
        if (which == TICKET_ID) {
            title = "Ticket";
            value = ticket.getString("display_id");
        } else if (which == TICKET_CATEGORY) {
            title = "Category";
            value = ticket.category.getString("name");
        } else if (which == TICKET_ASSIGNEE) {
            title = "Assigned to";
            JsonRecord assignee = ticket.assignee;
            if (assignee != null) {
                value = assignee.getString("name");
            } else
                value = "~";
        } else if (which == TICKET_DUE_DATE) {
            title = "Due date";
            if (ticket.getString("due_date") != null) {
                String dateString = ticket.getString("due_date");
                // The due date arrives as yyyy-MM-dd. If parsing fails, the stack trace is printed
                // and date is still null when it is handed to formatDisplayDate.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = null;
                try {
                    date = dateFormatter.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                value = ActivityUtils.formatDisplayDate(date);
            } else {
                value = "~";
            }
        } else if (which == TICKET_LAST_UPDATED_AT) {
            title = "Last Updated";
            if (ticket.getString("last_updated_at") != null) {
                // Server timestamps go through parseServerDate and are shown with a medium date
                // and a short time in the default locale.
                Date date = ActivityUtils.parseServerDate(ticket.getString("last_updated_at"));
                value = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
            } else {
                value = "~";
            }
        } else if (which == TICKET_TIME_SPENT) {
            title = "Time Spent";
            if (ticket.fields.containsKey("time_spent")) {
                // time_spent is a whole number of minutes, so 90 shows as "90 minutes"; the cast
                // requires the stored value to be an Integer.
                int time = (Integer) ticket.fields.get("time_spent");
                value = String.format("%d minutes", time);
            } else {
                value = "~";
            }
        } else if (which == TICKET_TAGS) {
            title = "Tags";
            // An empty tags string counts as having no tags and shows "~".
            if (ticket.fields.containsKey("tags") && ticket.getString("tags").length() > 0) {
                value = ticket.getString("tags");
            } else {
                value = "~";
            }
        } else if (which == TICKET_CREATED_AT) {
            title = "Created At";
            if (ticket.getString("created_at") != null) {
                Date date = ActivityUtils.parseServerDate(ticket.getString("created_at"));
                value = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
            } else {
                value = "~";
            }
        } else if (which == TICKET_STATUS) {
            title = "Status";
            value = ticket.status.getString("name");
        } else if (which == TICKET_PRIORITY) {
            title = "Priority";
            value = ticket.priority.getString("name");
        } else if (which == CONTACT_NAME) {
            title = "Name";
            value = ticket.user.getString("name");
        } else if (which == CONTACT_EMAIL) {
            title = "Email Id";
            if (ticket.user.getString("email") != null) {
                value = ticket.user.getString("email");
            } else {
                value = "~";
            }
        } else if (which == CONTACT_PHONE) {
            title = "Phone(s)";
            Phone[] phoneList = ticket.user.phones;
            if (phoneList != null && phoneList.length > 0) {
                String phoneString = "";
                int phoneCount = phoneList.length;
                for (int i = 0; i < phoneCount; i++) {
                    // Numbers are joined with ", " and get no separator after the last one, so
                    // three phones a, b and c give "a, b, c".
                    phoneString = new StringBuilder().append(phoneString).append(i != phoneCount - 1 ? phoneList[i].getString("number") + ", " : phoneList[i].getString("number")).toString();
                }
                value = phoneString;
            } else {
                value = "~";
            }
        }
    }

}
