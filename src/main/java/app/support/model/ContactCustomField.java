/*
 * A contact-side custom field that takes all parsing and value access from CustomField unchanged.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactCustomField extends CustomField implements Serializable {

    public ContactCustomField(JSONObject json) throws JSONException {
        super(json);
    }

}
