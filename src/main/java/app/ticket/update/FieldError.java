/*
 * Turns one per-field error object into a record: the "field" name (empty when absent) goes into
 * the inherited fields map, and every entry of the required "errors" array is copied into errors.
 */
package app.ticket.update;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class FieldError extends JsonRecord {
    public String[] errors;

    public FieldError(JSONObject json) throws JSONException {
        String name = json.optString("field");
        fields.put("field", name);
        // getJSONArray throws JSONException when "errors" is missing or not an array, so an entry
        // without it cannot be built.
        JSONArray array = json.getJSONArray("errors");
        errors = new String[array.length()];
        for (int i = 0; i < errors.length; i++) {
            errors[i] = array.getString(i);
        }
    }
}
