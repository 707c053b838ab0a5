/*
 * Holds a company's new-ticket preferences, parsed from the required new_ticket_preferences array
 * into NewTicketField objects, and looks one up by its field key.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Company extends JsonRecord implements Serializable {

    public NewTicketField[] preferences;

    public Company(JSONObject json) throws JSONException {
        JSONArray fieldsArray = json.getJSONArray("new_ticket_preferences");
        int size = fieldsArray.length();
        preferences = new NewTicketField[size];
        for (int i = 0; i < size; i++) {
            JSONObject field = fieldsArray.getJSONObject(i);
            preferences[i] = new NewTicketField(field);
        }
    }

    /**
     * Scans linearly and returns the first entry whose field equals name, or null when none
     * matches. With duplicate field keys, the earliest in the array wins.
     */
    public NewTicketField findPreference(String name) {
        for (int i = 0; i < preferences.length; i++) {
            if (preferences[i].getString("field").equals(name)) {
                return preferences[i];
            }
        }
        return null;
    }

}
