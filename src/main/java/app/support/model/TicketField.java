/*
 * Describes one ticket form field. Its name, id and flags go into the inherited fields map, while
 * the type code, category links and choice list live in public fields. The JSON constructor builds
 * nested FieldCategory and TicketFieldChoice objects, and getDependantFieldIds walks those choices
 * to collect the linked field ids. The type is stored as an int code and is turned back into a
 * FieldType by getType.
 */
package app.support.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class TicketField extends JsonRecord implements Serializable {
    /**
     * Holds FieldType.code rather than the enum itself, so read it through getType.
     */
    public int type;//FieldType
    public FieldCategory[] categories;
    public TicketFieldChoice[] choices;
    /**
     * Starts with the NULL type code and with no categories or choices, so getDependantFieldIds
     * returns null on such an instance.
     */
    public TicketField(){
        type = FieldType.NULL.code;
        categories = null;
        choices = null;
    }
    // gets the ids of the fields that depend on choices of current field
    public Integer[] getDependantFieldIds() {
        // Returns null, not an empty array, when no choices were parsed, so callers must check for
        // it.
        if (choices == null ) return null;
        // Keeps ids in order of first appearance and drops repeats through contains. For example,
        // choices with dependant ids [3,5] and [5,7] give [3,5,7].
        List<Integer> uniqueIds = new ArrayList<>();
        for (int i=0; i<choices.length; i++) {
            if (choices[i].dependantFields.length > 0) {
                for (int j=0; j<choices[i].dependantFields.length; j++)  {
                    if (!uniqueIds.contains(choices[i].dependantFields[j]))  uniqueIds.add(choices[i].dependantFields[j]);
                }
            }
        }
        return uniqueIds.toArray(new Integer[0]);
    }
    public TicketField (JSONObject json) throws JSONException {
        fields.put("name", json.getString("name"));
        fields.put("id", json.getInt("id"));
        // The type name, or the real_type name when given, goes through FieldType.fromName, and
        // only its code is kept.
        type = FieldType.fromName(json.getString("type")).code;
        // When real_type is present and non-null, it overrides the type parsed just above.
        if (!json.isNull("real_type")) {
            type = FieldType.fromName(json.getString("real_type")).code;
        }
        // The depends_on_choice key exists only when the JSON gives a non-null value.
        if(!json.isNull("depends_on_choice")) {
            fields.put("depends_on_choice", json.getInt("depends_on_choice"));
        }
        fields.put("visible_to_staff_only", json.getBoolean("visible_to_staff_only"));
        fields.put("compulsory_on_completed", json.getBoolean("compulsory_on_completed"));
        fields.put("required", json.getBoolean("required"));
        // A null or absent categories entry leaves the array null rather than empty.
        if (!json.isNull("categories")) {
            JSONArray jsonObjs = json.getJSONArray("categories");
            int size = jsonObjs.length();
            categories = new FieldCategory[size];
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = jsonObjs.getJSONObject(i);
                categories[i] = new FieldCategory(jsonObj);
            }
        }
        // A null or absent choices entry leaves choices null, which getDependantFieldIds reports
        // as null.
        if (!json.isNull("choices")) {
            JSONArray jsonObjs = json.getJSONArray("choices");
            int size = jsonObjs.length();
            choices = new TicketFieldChoice[size];
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = jsonObjs.getJSONObject(i);
                choices[i] = new TicketFieldChoice(jsonObj);
            }
        }
    }
    public FieldType getType() {
        return FieldType.fromCode(type);
    }
}
