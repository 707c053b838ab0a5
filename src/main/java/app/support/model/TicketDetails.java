/*
 * Builds a ticket from the server's JSON. The constructor copies required and optional scalars
 * into fields, builds the nested status, priority, assignee, user and category objects, and fills
 * the arrays of updates, custom fields, merged tickets and subscribers. Optional keys are left out
 * of fields when absent or null, which is why isMerged can test key presence alone. The readers
 * getIdString, isUnresponded and hasSlaBreaches depend on what that constructor stored, so a
 * ticket made with the no-arg constructor needs those keys and members set before they are called.
 */
package app.support.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

/**
 * Ticket built from JSON: scalar values go into the fields map, while nested objects and lists go
 * into the typed members.
 */
public class TicketDetails extends JsonRecord implements Serializable {
    public Contact user;
    public TicketStatus status;
    public TicketPriority priority;
    /**
     * assignee stays null when assigned_to is absent or null; the JSON constructor always sets
     * user, status, priority and category.
     */
    public Agent assignee;
    public TicketCategory category;
    /**
     * customFields stays null without custom_fields; getCustomFields returns an empty array in
     * that case, and getCustomFieldById checks for null itself.
     */
    public TicketCustomField[] customFields;
    public TicketUpdate[] updates;
    public Integer[] mergedTickets;
    public Person[] subscribers;

    public String getIdString() {
        // Requires "id" to be stored as an Integer, as the JSON constructor does.
        Integer id = (Integer) fields.get("id");
        // For example, id 42 gives "42"; a missing id throws NullPointerException when it is
        // unboxed.
        return String.valueOf(id.intValue());
    }
    /**
     * The server's "unresponded" flag wins when present; otherwise the updates are scanned, so
     * updates must be set.
     */
    public boolean isUnresponded() {
        // The cast needs a Boolean; the constructor stores whatever value the server sent under
        // unresponded.
        Boolean unresponded = (Boolean) fields.get("unresponded");
        if (unresponded==null) {
            // the latest plain message decides: unresponded if it came from the user
            for (int i= updates.length-1; i >= 0; i--) {
                // A null message_type marks a plain message. For example, with updates [user
                // message, staff message], index 1 is reached first and gives false; with [staff
                // message, update with a type], index 1 is skipped and index 0 gives false.
                if ((updates[i].message != null) && (updates[i].message.getString("message_type") ==null)) {
                    // The author's type must be present, since equals is called on it.
                    return (updates[i].by.getString("type")).equals("user");
                }
            }
        } else return unresponded.booleanValue();
        // Also reached when no update carries a plain message.
        return false;
    }
    public boolean isMerged() {
        // The constructor stores merged_to only when it is non-null, so key presence means the
        // ticket was merged.
        return fields.containsKey("merged_to");
    }
    public boolean hasSlaBreaches() {
        // Relies on sla_breaches being set; the JSON constructor always stores it, the no-arg
        // constructor does not.
        return ((Integer)fields.get("sla_breaches")) > 0;
    }

    /**
     * Leaves every member null and the fields map without entries.
     */
    public TicketDetails() {
    }
    public TicketDetails(JSONObject json) throws JSONException {
        Log.d("$$$", "Ticket: " + json.toString());
        // id, last_updated_at and subject are required; get throws JSONException when the key is
        // absent.
        fields.put("id", json.get("id"));
        fields.put("last_updated_at", json.get("last_updated_at"));
        // isNull is true both for an absent key and for a JSON null, so each optional key is
        // stored only when it has a value.
        if (!json.isNull("unresponded")) {
            fields.put("unresponded", json.get("unresponded"));
        }
        if (!json.isNull("display_id")) {
            fields.put("display_id", json.get("display_id"));
        }
        if (!json.isNull("messages_count")) {
            fields.put("messages_count", json.get("messages_count"));
        }
        if (!json.isNull("merged_to")) {
            fields.put("merged_to", json.get("merged_to"));
        }
        fields.put("subject", json.get("subject"));
        if (!json.isNull("due_date")) {
            fields.put("due_date", json.get("due_date"));
        }
        if (!json.isNull("time_spent")) {
            fields.put("time_spent", json.get("time_spent"));
        }
        if (!json.isNull("tags")) {
            fields.put("tags", json.get("tags"));
        }
        if (!json.isNull("created_at")) {
            fields.put("created_at", json.get("created_at"));
        }
        if (!json.isNull("first_message")) {
            // Unlike the other optional values, first_message is read with getString.
            fields.put("first_message", json.getString("first_message"));
        }
        // A missing or null sla_breaches is stored as 0, so hasSlaBreaches can compare it.
        fields.put("sla_breaches",(json.isNull("sla_breaches")) ?
                0 : json.getInt("sla_breaches"));
        // updates stays null when the key is absent or null.
        if (!json.isNull("updates")) {
            JSONArray jsonObjs = json.getJSONArray("updates");
            int size = jsonObjs.length();
            // The array is sized from the JSON, so an empty list gives a zero-length array, not
            // null.
            updates = new TicketUpdate[size];

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = jsonObjs.getJSONObject(i);
                // Updates are kept in the order the server sent them; isUnresponded scans them
                // from the last element backwards.
                updates[i] = new TicketUpdate(jsonObj);
            }
        }
        // status, priority, user and category are required objects; getJSONObject throws if one is
        // missing.
        status = new TicketStatus(json.getJSONObject("status"));
        priority = new TicketPriority(json.getJSONObject("priority"));
        if (!json.isNull("assigned_to")) {
            // Only this nested object is optional; the others use getJSONObject without a check.
            assignee = new Agent(json.getJSONObject("assigned_to"));
        }
        user = new Contact(json.getJSONObject("user"));
        category = new TicketCategory(json.getJSONObject("category"));
        if (!json.isNull("custom_fields")) {
            JSONArray jsonObjs = json.getJSONArray("custom_fields");
            int size = jsonObjs.length();
            customFields = new TicketCustomField[size];
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = jsonObjs.getJSONObject(i);
                customFields[i] = new TicketCustomField (jsonObj);
            }
        }
        // source defaults to the empty string when absent or null.
        fields.put("source", (json.has("source") && !json.isNull("source")) ? json.getString("source") : "");
        // mergedTickets and subscribers are never null after this constructor: absent lists become
        // empty arrays.
        if (json.has("merged_tickets") && !json.isNull("merged_tickets")) {
            JSONArray jsonObjs = json.getJSONArray("merged_tickets");
            int size = jsonObjs.length();
            mergedTickets = new Integer[size];
            for (int i = 0; i < size; i++) {
                // getInt converts each element; an element that cannot be read as a number throws
                // JSONException and stops construction.
                mergedTickets[i] = jsonObjs.getInt(i);
            }
        }else mergedTickets = new Integer[0];

        if (json.has("subscribers") && !json.isNull("subscribers")) {
            JSONArray jsonObjs = json.getJSONArray("subscribers");
            int size = jsonObjs.length();
            subscribers = new Person[size];
            for (int i = 0; i < size; i++) {
                // Each subscriber must be a JSON object; getJSONObject throws otherwise.
                subscribers[i] = new Person(jsonObjs.getJSONObject(i));
            }
        }
        else subscribers = new Person[0];
    }

    /**
     * Returns an empty array instead of null so callers can iterate directly.
     */
    public TicketCustomField[] getCustomFields() {
        // A new empty array is made on each call, so writes to it never reach the ticket.
        if (customFields == null) {
            return new TicketCustomField[0];
        } else {
            return customFields;
        }
    }
    public TicketCustomField getCustomFieldById(int id) {
        // No custom fields and no match both give null, so callers must check the result.
        if (customFields == null) return null;
        for (int i = 0; i < customFields.length; i++) {
            // The stored id is unboxed, and the first match is returned; null when nothing
            // matches.
            if (id == (Integer)customFields[i].fields.get("id")) return customFields[i];
        }
        return null;
    }
    @Override
    public String toString() {
        // Shows the display id, not the internal id that getIdString returns.
        return "Ticket Id: " + getString("display_id");
    }
}
