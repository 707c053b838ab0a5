/*
 * Copies a ticket category's required id, public flag, name and description from JSON into the
 * inherited fields map.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class TicketCategory extends JsonRecord implements Serializable {
    public TicketCategory (JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("public", json.getBoolean("public"));
        fields.put("name", json.getString("name"));
        fields.put("description", json.getString("description"));
        // The prepopulate_cc key is stored only when present and non-null, so readers must expect
        // it to be absent.
        if (!json.isNull("prepopulate_cc")) {
            fields.put("prepopulate_cc", json.getString("prepopulate_cc"));
        }
        // Defaults to false when the key is missing or not a boolean.
        fields.put("time_spent_mandatory", json.optBoolean("time_spent_mandatory",false));
    }
}
