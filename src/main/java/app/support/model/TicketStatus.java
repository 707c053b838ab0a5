/*
 * Copies a ticket status from JSON into the inherited fields map. Two views are derived from it:
 * whether its behavior means completed, and its color as an Android color int.
 */
package app.support.model;

import android.graphics.Color;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class TicketStatus extends JsonRecord implements Serializable {
    public TicketStatus(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("default", json.getBoolean("default"));
        fields.put("name", json.getString("name"));
        fields.put("behavior", json.getString("behavior"));
        fields.put("color", json.getString("color"));
    }
    public boolean isCompleted() {
        // Only the exact lowercase string completed counts as completed.
        return fields.containsKey("behavior") && getString("behavior").equals("completed");
    }
    // falls back to red when the color is missing or invalid
    public int getColor() {
        String color;
        try {
            // parseColor needs a leading hash, so one is prepended: for example, 00ff00 becomes
            // #00ff00. A null or empty value, or any string that parseColor rejects with
            // IllegalArgumentException, yields red.
            color = getString("color");
            return (color != null && color.length() > 0) ?
                    Color.parseColor("#" + color) : Color.parseColor("#ff0000");
        } catch (IllegalArgumentException e) {
            return Color.parseColor("#ff0000");
        }

    }
}
