/*
 * Parses a ticket status. color and default use opt getters, so a missing color becomes an empty
 * string and a missing default becomes false, while id, name, behavior and order are required.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Status extends JsonRecord implements Serializable {

    public Status(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("color", json.optString("color"));
        fields.put("name", json.getString("name"));
        fields.put("default", json.optBoolean("default"));
        fields.put("behavior", json.getString("behavior"));
        fields.put("order", json.getInt("order"));
    }

    public boolean isCompleted() {
        // True only when behavior equals "completed" exactly, case-sensitively.
        return fields.containsKey("behavior") && getString("behavior").equals("completed");
    }

    public Status() {
    }

}
