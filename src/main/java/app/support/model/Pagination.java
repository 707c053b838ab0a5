/*
 * Copies five required integer paging counters from a JSON object into the inherited fields map,
 * so any missing key makes the constructor throw JSONException.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Pagination extends JsonRecord implements Serializable {
    public Pagination(JSONObject json) throws JSONException {
        fields.put("count", json.getInt("count"));
        fields.put("last_index", json.getInt("last_index"));
        fields.put("page_count", json.getInt("page_count"));
        fields.put("start_index", json.getInt("start_index"));
        fields.put("end_index", json.getInt("end_index"));
    }
    /**
     * Leaves every counter unset, for callers that have no paging data.
     */
    public Pagination(){}
}
