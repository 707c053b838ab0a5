/*
 * Parses a boolean setting with a display name and key. A missing or null value is stored as
 * false, so value is always present after JSON parsing.
 */
package app.support.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Setting extends JsonRecord {

    public Setting(JSONObject json) throws JSONException {
        fields.put("display_name", json.getString("display_name"));
        fields.put("key", json.getString("key"));
        if (json.isNull("value")) {
            fields.put("value", false);
        } else {
            fields.put("value", json.getBoolean("value"));
        }
    }

    public Setting() {
    }

}
