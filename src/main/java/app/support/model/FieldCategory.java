/*
 * Reads a category number and an order number from JSON into the inherited fields map. A missing
 * or non-integer key throws JSONException.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class FieldCategory extends JsonRecord implements Serializable {
    public FieldCategory(JSONObject json) throws JSONException {
        fields.put("category", json.getInt("category"));
        fields.put("order", json.getInt("order"));
    }
}
