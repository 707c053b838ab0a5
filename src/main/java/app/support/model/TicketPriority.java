/*
 * Copies a ticket priority's id, default flag and name from JSON into the inherited fields map.
 * All three keys must be present.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class TicketPriority extends JsonRecord implements Serializable {
    public TicketPriority(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("default", json.getBoolean("default"));
        fields.put("name", json.getString("name"));
    }
}
