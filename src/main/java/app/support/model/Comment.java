/*
 * Parses a ticket comment. text, html and subject are required, several optional strings are kept
 * only when non-null, and each attachments entry becomes an Attachment. The two predicates
 * classify the comment by its message_type code.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Comment extends JsonRecord implements Serializable {

    public Attachment[] attachments;

    public Comment(JSONObject json) throws JSONException {
        fields.put("text", json.getString("text"));
        fields.put("html", json.getString("html"));
        fields.put("subject", json.getString("subject"));
        if (!json.isNull("private_note")) {
            fields.put("private_note", json.getString("private_note"));
        }
        if (!json.isNull("cc_list")) {
            fields.put("cc_list", json.getString("cc_list"));
        }
        if (!json.isNull("bcc_list")) {
            fields.put("bcc_list", json.getString("bcc_list"));
        }
        if (!json.isNull("message_type")) {
            fields.put("message_type", json.getString("message_type"));
        }
        // attachments is required. An empty array gives a zero-length array, and a malformed entry
        // aborts the whole constructor.
        JSONArray array = json.getJSONArray("attachments");
        int size = array.length();
        attachments = new Attachment[size];
        for (int i = 0; i < size; i++) {
            attachments[i] = new Attachment(array.getJSONObject(i));
        }
        if (!json.isNull("customer_updated")) {
            fields.put("customer_updated", json.getBoolean("customer_updated"));
        }
    }

    public boolean isMessage() {
        // The containsKey guard is needed because message_type is stored only when non-null. Only
        // the exact code "m" returns true, and "p" is handled by isPrivate.
        return fields.containsKey("message_type") && getString("message_type").equals("m");
    }

    public boolean isPrivate() {
        return fields.containsKey("message_type") && getString("message_type").equals("p");
    }

}
