/*
 * Builds a staff member from JSON. It stores id, email, name and the active flag in the inherited
 * fields map and copies the categories and permissions arrays into plain Java arrays. All six keys
 * are required, and any missing one throws JSONException.
 */
package app.support.model;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Agent extends JsonRecord implements Serializable {

    public int[] categories = null;
    public String[] permissions = null;

    public Agent(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("email", json.getString("email"));
        fields.put("name", json.getString("name"));
        fields.put("active", json.getBoolean("active"));
        // An empty JSON array gives a zero-length array, not null; only the no-arg constructor
        // leaves these arrays null.
        JSONArray array = json.getJSONArray("categories");
        int size = array.length();
        categories = new int[size];
        for (int i = 0; i < size; i++) {
            categories[i] = array.getInt(i);
        }
        array = json.getJSONArray("permissions");
        size = array.length();
        permissions = new String[size];
        for (int i = 0; i < size; i++) {
            permissions[i] = array.getString(i);
        }
    }

    public Agent() {
    }

    public static Comparator<Agent> nameComparator = new Comparator<Agent>() {
        @Override
        public int compare(Agent agent1, Agent agent2) {
            // Returns 0 if either name is null; otherwise case-sensitive String.compareTo decides,
            // so "Al" sorts before "Bea" and "Zed" before "al".
            return (agent1.getString("name") != null && agent2.getString("name") != null) ? agent1.getString("name").compareTo(agent2.getString("name")) : 0;
        }
    };

}
