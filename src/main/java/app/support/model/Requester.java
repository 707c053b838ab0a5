/*
 * Parses a ticket requester. id is required, while type, name and email are stored only when
 * present and non-null, so readers must expect those keys to be absent.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Requester extends JsonRecord implements Serializable {

    public Requester(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        if (!json.isNull("type")) {
            fields.put("type", json.getString("type"));
        }
        if (!json.isNull("name")) {
            fields.put("name", json.getString("name"));
        }
        if (!json.isNull("email")) {
            fields.put("email", json.getString("email"));
        }
    }

}
