/*
 * Wraps a macro JSON object, passing it to the JsonRecord constructor and then to populateFrom; no
 * keys are read directly.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Macro extends JsonRecord implements Serializable {

    public Macro(JSONObject json) throws JSONException {
        super(json);
        populateFrom(json);
    }

}
