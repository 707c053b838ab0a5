/*
 * Parses a ticket form. description, public and time_spent_mandatory fall back to an empty string
 * or false when missing, prepopulate_cc is stored only when non-null, and id and name are
 * required.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class TicketForm extends JsonRecord implements Serializable {

    public TicketForm(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("description", json.optString("description"));
        fields.put("name", json.getString("name"));
        fields.put("public", json.optBoolean("public"));
        if (!json.isNull("prepopulate_cc")) {
            fields.put("prepopulate_cc", json.getString("prepopulate_cc"));
        }
        fields.put("time_spent_mandatory", json.optBoolean("time_spent_mandatory", false));
    }

    public TicketForm() {
    }

}
