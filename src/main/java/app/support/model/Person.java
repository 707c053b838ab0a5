/*
 * Parses a person with id, first and last name, and email. All four keys are required, and unlike
 * most sibling models it is not Serializable.
 */
package app.support.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Person extends JsonRecord {

    public Person(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("first_name", json.getString("first_name"));
        fields.put("last_name", json.getString("last_name"));
        fields.put("email", json.getString("email"));
    }

}
