/*
 * Wraps a group summary JSON object, passing it to the JsonRecord constructor and then to
 * populateFrom; no keys are read directly.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class GroupSummary extends JsonRecord implements Serializable {

    public GroupSummary(JSONObject json) throws JSONException {
        super(json);
        populateFrom(json);
    }

}
