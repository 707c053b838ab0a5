/*
 * Parses a form field definition. name, id, visibility, the required flag and order are required.
 * The type comes from real_type when that is non-null, otherwise from type, and each choices entry
 * becomes a FieldChoice.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class FieldDefinition extends JsonRecord implements Serializable {

    /**
     * Defaults to NULL's code, which only the no-arg constructor keeps.
     */
    public int type = FieldType.NULL.code;
    public FieldChoice[] choices = null;

    public FieldDefinition(){

    }

    public FieldDefinition(JSONObject json) throws JSONException {
        fields.put("name", json.getString("name"));
        fields.put("id", json.getInt("id"));
        // type holds a FieldType code, from real_type when given, and an unrecognised name
        // becomes UNKNOWN.
        type = FieldType.fromName(json.getString("type")).code;
        if(!json.isNull("real_type")) {
            // Example: type "choice" with real_type "number" ends as INTEGER's code 2. Because
            // type is read first, a missing type key throws even when real_type is present.
            type = FieldType.fromName(json.getString("real_type")).code;
        }
        if(!json.isNull("depends_on_choice")) {
            fields.put("depends_on_choice", json.getInt("depends_on_choice"));
        }
        fields.put("visible_to_staff_only",json.getBoolean("visible_to_staff_only"));
        fields.put("required",json.getBoolean("required"));
        fields.put("order", json.getInt("order"));
        // choices stays null when the key is missing or null, but an empty array gives a
        // zero-length array.
        if(!json.isNull("choices")){
            JSONArray array = json.getJSONArray("choices");
            int size = array.length();
            choices = new FieldChoice[size];
            for(int i = 0;i<size;i++){
                choices[i] = new FieldChoice(array.getJSONObject(i));
            }
        }
    }
}
