/*
 * Reads a signed-in account from JSON: an optional timezone and push-notification flag go into the
 * inherited fields map, the required staff object becomes an Agent, and an optional company
 * becomes a Company. Errors in nested parsing propagate as JSONException.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Account extends JsonRecord implements Serializable {

    public Agent staff;
    public Company company;

    public Account(JSONObject json) throws JSONException {
        if (!json.isNull("timezone")) {
            fields.put("timezone", json.getString("timezone"));
        }
        // staff is read unconditionally, so a missing or null staff entry throws and no Account is
        // built.
        staff = new Agent(json.getJSONObject("staff"));
        if (!json.isNull("company")) {
            company = new Company(json.getJSONObject("company"));
        }
        if (!json.isNull("push_notification_enabled")) {
            fields.put("push_notification_enabled", json.getBoolean("push_notification_enabled"));
        }
    }

    /**
     * Valid once the staff member has been read.
     */
    public boolean isValid() {
        return staff != null;
    }

    public boolean isPushNotificationEnabled() {
        // A missing key reads as false. The key is stored only from a non-null JSON boolean, so
        // the cast sees a Boolean.
        return fields.containsKey("push_notification_enabled") && (Boolean) fields.get("push_notification_enabled");
    }

}
