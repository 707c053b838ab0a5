/*
 * Parses one choice of a ticket field: its text and numeric id go into fields, and the ids of the
 * fields that depend on it go into an int array.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class TicketFieldChoice extends JsonRecord implements Serializable {
    /**
     * Stays null when dependant_fields is absent or null; an empty JSON array gives a zero-length
     * array.
     */
    public int[] dependantFields;
    public TicketFieldChoice(JSONObject json) throws JSONException {
        // text and id are required; getString and getInt throw JSONException when either is
        // missing.
        fields.put("text", json.getString("text"));
        fields.put("id", json.getInt("id"));
        // Only the ids are stored, as plain ints.
        if (!json.isNull("dependant_fields")) {
            JSONArray jsonObjs = json.getJSONArray("dependant_fields");
            int size = jsonObjs.length();
            dependantFields = new int[size];
            for (int i = 0; i < size; i++) {
                // getInt throws JSONException when an element cannot be read as a number.
                dependantFields[i] =  jsonObjs.getInt(i);
            }
        }
    }
}
