/*
 * Copies the top-level entries of a JSONObject into a HashMap, skipping JSON nulls. getString
 * reads a field back as a String, and toJson rebuilds a JSON string from the map.
 */
package app.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRecord implements Serializable
{

    public HashMap<String,Object> fields;
    /** 创建新记录 */
    public JsonRecord() {
        fields = new HashMap<String,Object>();
    }
    /** 创建新记录 */
    public JsonRecord(JSONObject json) throws JSONException {
        fields = new HashMap<String,Object>();
        populateFrom(json);
    }

    public void populateFrom(JSONObject json) throws JSONException {
        Iterator it = json.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            // JSON null values are skipped, so a null field and an absent field look the same
            // afterwards; nested objects and arrays are stored as their JSONObject or JSONArray.
            if ( !json.isNull(key) ) {
                this.fields.put(key, json.get(key));
            }
        }
    }

    public String getString(String key) {
        Object stringlike = fields.get(key);
        // Missing keys and JSON null give null, but a present non-String value throws
        // ClassCastException.
        return fields.containsKey(key) && !JSONObject.NULL.equals(stringlike) ? (String) stringlike : null;
    }

    public String toJson() throws JSONException {
        // Key order in the output follows HashMap iteration, not the input JSON.
        return new JSONObject(fields).toString();
    }
}
