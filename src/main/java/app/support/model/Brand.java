/*
 * Wraps a brand JSON object by handing it to the JsonRecord constructor and then to populateFrom;
 * no keys are read here.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Brand extends JsonRecord implements Serializable {

    public Brand(JSONObject json) throws JSONException {
        super(json);
        populateFrom(json);
    }

}
