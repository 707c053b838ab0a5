/*
 * A ticket-side custom field that inherits all parsing and value access from CustomField without
 * changes.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCustomField extends CustomField implements Serializable {

    public TicketCustomField(JSONObject json) throws JSONException {
        super(json);
    }

}
