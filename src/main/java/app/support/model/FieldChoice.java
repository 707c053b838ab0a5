/*
 * One option of a choice field: required text and id, plus an optional list of dependant field ids
 * that stays null when its key is missing or null.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class FieldChoice extends JsonRecord implements Serializable {
    public int[] dependantFields = null;
    public FieldChoice(JSONObject json) throws JSONException {
        fields.put("text", json.getString("text"));
        fields.put("id", json.getInt("id"));
        if(!json.isNull("dependant_fields")){
            JSONArray array = json.getJSONArray("dependant_fields");
            int size = array.length();
            // An empty array gives a zero-length array, which differs from the null left by an
            // absent key.
            dependantFields = new int[size];
            for(int i=0;i<size;i++) {
              dependantFields[i] = array.getInt(i);
            }
        }
    }
}
