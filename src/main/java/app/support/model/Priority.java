/*
 * Parses a ticket priority whose id, default flag, name and order are all required. The no-arg
 * constructor stores none of them.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Priority extends JsonRecord implements Serializable {

    public Priority(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("default", json.getBoolean("default"));
        fields.put("name", json.getString("name"));
        fields.put("order", json.getInt("order"));
    }

    public Priority() {
    }

}
