/*
 * Parses a phone entry whose id, type and number are each optional and stored only when present
 * and non-null, so even an empty JSON object parses.
 */
package app.support.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Phone extends JsonRecord {

    public Phone(JSONObject json) throws JSONException {
        if (!json.isNull("id")) {
            fields.put("id", json.getInt("id"));
        }

        if (!json.isNull("type")) {
            fields.put("type", json.getString("type"));
        }

        if (!json.isNull("number")) {
            fields.put("number", json.getString("number"));
        }
    }

}
