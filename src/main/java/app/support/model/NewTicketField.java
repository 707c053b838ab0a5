/*
 * One new-ticket preference: the field key that Company.findPreference matches on, a name, and
 * mandatory and display flags. All four are required, so a missing key throws JSONException.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class NewTicketField extends JsonRecord implements Serializable {

    public NewTicketField(JSONObject json) throws JSONException {
        fields.put("field", json.getString("field"));
        fields.put("mandatory", json.getBoolean("mandatory"));
        fields.put("name", json.getString("name"));
        fields.put("display", json.getBoolean("display"));
    }

}
