/*
 * Holds an attachment's filename and url, copied from a JSON object into the inherited fields map.
 * The empty constructor leaves both of them unset.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Attachment extends JsonRecord implements Serializable {
    public Attachment() {
    }
    public Attachment (JSONObject json) throws JSONException {
        fields.put("filename", json.getString("filename"));
        fields.put("url", json.getString("url"));
    }
}
