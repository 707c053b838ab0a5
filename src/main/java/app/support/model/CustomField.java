/*
 * Parses a custom field's definition and current value, choosing how to read the value from the
 * type name. Scalar values (text, date, number, choice) go into the fields map under value, and
 * choice also stores value_id. Multiple-choice values go into the values and valueIds arrays
 * instead. hasValue, getValues and the typed getters read back whichever storage the type used.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class CustomField extends JsonRecord implements Serializable {

    public String[] values = null;
    public int[] valueIds = null;
    /**
     * Holds a FieldType code and keeps NULL's code until the constructor resolves the type name.
     */
    public int typeCode = FieldType.NULL.code;

    public CustomField(JSONObject json) throws JSONException {
        fields.put("name", json.getString("name"));
        fields.put("type", json.getString("type"));
        fields.put("id", json.getInt("id"));
        if (!json.isNull("compulsory_on_complete")) {
            fields.put("compulsory_on_complete", json.getBoolean("compulsory_on_complete"));
        }
        if (!json.isNull("visible_to_staff_only")) {
            fields.put("visible_to_staff_only", json.getBoolean("visible_to_staff_only"));
        }

        // An unrecognised type name maps to UNKNOWN, whose value is never read, so hasValue
        // returns false for it.
        typeCode = FieldType.fromName(json.getString("type")).code;
        if (!json.isNull("value")) {
            // Text and date values are both kept as raw strings; a date is not parsed.
            if (typeCode == FieldType.TEXT.code || typeCode == FieldType.DATE.code) {
                fields.put("value", json.getString("value"));
            } else if (typeCode == FieldType.INTEGER.code) {
                fields.put("value", json.getInt("value"));
            } else if (typeCode == FieldType.DROPDOWN.code) {
                fields.put("value", json.getString("value"));
                // For a dropdown, value_id is required whenever value is non-null, and its absence
                // throws.
                fields.put("value_id", json.getInt("value_id"));
            } else if (typeCode == FieldType.MULT_OPTION.code) {
                JSONArray array = json.getJSONArray("value");
                int size = array.length();
                values = new String[size];
                for (int i = 0; i < size; i++) {
                    values[i] = array.getString(i);
                }
                // json.get throws if value_id is missing. A present but non-array value_id, such
                // as JSON null, leaves valueIds null.
                Object obj = json.get("value_id");
                if (obj != null && obj instanceof JSONArray) {
                    array = json.getJSONArray("value_id");
                    size = array.length();
                    valueIds = new int[size];
                    for (int i = 0; i < size; i++) {
                        valueIds[i] = array.getInt(i);
                    }
                }

            }
        }
    }

    public boolean hasValue() {
        if (typeCode == FieldType.TEXT.code || typeCode == FieldType.INTEGER.code
                || typeCode == FieldType.DROPDOWN.code || typeCode == FieldType.DATE.code) {
            return fields.containsKey("value");
        } else if (typeCode == FieldType.MULT_OPTION.code) {
            // A multiple-choice field counts as having a value only with at least one entry, so an
            // empty array gives false.
            return values != null && values.length != 0;
        }
        return false;
    }

    public int getValueId() {
        // Returns 0 when no value_id was stored, which is the case for every type except dropdown.
        if (fields.containsKey("value_id")) {
            return (Integer) fields.get("value_id");
        }
        return 0;
    }

    public Integer getIntValue() {
        if (fields.containsKey("value")) {
            // Valid only for INTEGER fields. For text, date or dropdown fields the stored value is
            // a String, and this cast would throw ClassCastException.
            return (Integer) fields.get("value");
        }
        return null;
    }

    public FieldType getFieldType() {
        return FieldType.fromCode(typeCode);
    }

    public String[] getValues() {
        // Never returns null, because a missing array becomes a new empty array on each call.
        return values == null ? new String[]{} : values;
    }

    public String getStringValue() {
        return getString("value");
    }

}
