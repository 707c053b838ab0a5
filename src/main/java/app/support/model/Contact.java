/*
 * Parses a contact. id is required, while email, name, phones and custom_fields are optional;
 * phones and customFields stay null when their key is missing or null.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Contact extends JsonRecord implements Serializable {

    public Phone[] phones;
    public ContactCustomField[] customFields;

    public Contact(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        if (!json.isNull("email")) {
            fields.put("email", json.getString("email"));
        }
        if (!json.isNull("name")) {
            fields.put("name", json.getString("name"));
        }
        if (!json.isNull("phones")) {
            JSONArray phonesArray = json.getJSONArray("phones");
            int size = phonesArray.length();
            // An empty phones array also leaves phones null rather than zero-length, so callers
            // must null-check phones in both cases.
            if (size > 0) {
                phones = new Phone[size];
                for (int i = 0; i < size; i++) {
                    phones[i] = new Phone(phonesArray.getJSONObject(i));
                }
            }
        }

        if (!json.isNull("custom_fields")) {
            JSONArray array = json.getJSONArray("custom_fields");
            int size = array.length();
            // Unlike phones, an empty custom_fields array gives a zero-length array here.
            customFields = new ContactCustomField[size];
            for (int i = 0; i < size; i++) {
                customFields[i] = new ContactCustomField(array.getJSONObject(i));
            }
        }
    }

    public Contact() {
    }

}
