/*
 * Models one entry in a ticket's history. The timestamp and time spent go into the inherited
 * fields map. Each optional JSON section (message, author, and the status, priority, assignee,
 * category and due-date changes) is parsed into its own object only when it is present and
 * non-null. isSystemChange then classifies the entry by which of those objects were set.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class TicketUpdate extends JsonRecord implements Serializable{
    public Comment message;
    /**
     * Kept both here and in fields under time_spent, and counted as a change by isSystemChange.
     */
    public String timeSpent;
    public Requester by;
    public Trigger statusChange;
    public Macro priorityChange;
    public TicketSummary assigneeChange;
    public GroupSummary categoryChange;
    public Brand dueDateChange;
    public TicketUpdate(JSONObject json) throws JSONException{
        fields.put("timestamp", json.getString("timestamp"));
        if (!json.isNull("message")) {
            message = new Comment(json.getJSONObject("message"));
        }
        if (!json.isNull("time_spent")) {
            timeSpent = json.getString("time_spent");
            fields.put("time_spent", timeSpent);
        }
        if (!json.isNull("by")) {
            by = new Requester(json.getJSONObject("by"));
        }
        if (!json.isNull("status_change")) {
            statusChange = new Trigger(json.getJSONObject("status_change"));
        }
        if (!json.isNull("priority_change")) {
            priorityChange = new Macro(json.getJSONObject("priority_change"));
        }
        if (!json.isNull("assignee_change")) {
            assigneeChange = new TicketSummary(json.getJSONObject("assignee_change"));
        }
        if (!json.isNull("category_change")) {
            categoryChange = new GroupSummary(json.getJSONObject("category_change"));
        }
        if (!json.isNull("due_date_change")) {
            dueDateChange = new Brand(json.getJSONObject("due_date_change"));
        }
    }
    /**
     * Returns true for an entry with no message but at least one change or a time spent. An entry
     * with a message is never a system change.
     */
    public boolean isSystemChange() {
        if (message==null && (assigneeChange!=null ||
                               categoryChange!=null ||
                               dueDateChange!=null ||
                               priorityChange!=null ||
                               statusChange!=null ||
                               timeSpent != null)) return true;
        if (message != null) return false;
        // Reached only when there is no message and no change. For example, an entry holding just
        // a timestamp and an author whose type is sla returns true, and one with no author returns
        // false.
        return (by != null && by.getString("type").equals("sla"));
    }
}
