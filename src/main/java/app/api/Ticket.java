/*
 * Ticket fields are read and written through the inherited get and put and through direct json
 * calls, while attachments travel only through the parcel. Parcelling writes the JSON string and
 * then the typed attachment list, the Parcel constructor reads them back in that order, and
 * CREATOR goes through that constructor. Custom fields are stored under keys made from an id with
 * one of two prefixes, holding ints, strings or int arrays.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ticket fields live in the inherited json object; attachments are kept as a separate list.
 */
public class Ticket extends JsonModel {
    /**
     * Held outside json, so writeToParcel has to write it as a separate step.
     */
    public ArrayList<Attachment> attachments;

    /**
     * Starts with an empty list so attachments is never null.
     */
    public Ticket() {
        super();
        attachments = new ArrayList<>();
    }

    //从Parcelable重新构造类的构造函数。
    public Ticket(Parcel in) {
        // Read order must mirror writeToParcel: JSON string first, then the typed attachments list.
        super(in);
        this.attachments = new ArrayList<>();
        // readTypedList fills the list passed in, which is why it is created first.
        in.readTypedList(attachments, Attachment.CREATOR);
    }

    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {

        // 将JSON数据从Parcel重新构造为新的Ticket实例
        @Override
        public Ticket createFromParcel(Parcel parcel) {
            return new Ticket(parcel);
        }

        //已创建新阵列
        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(json.toString());
        out.writeTypedList(attachments);
    }

    @Override
    public int describeContents() {
        // Zero: nothing parcelled here holds file descriptors.
        return 0;
    }
    public Object getCategory() { return get("category"); }
    public void setCategory(int categoryValue) {
        put("category", categoryValue);
    }
    public boolean hasCategory() {
        // Tests the key directly on json instead of going through get.
        return json.has("category");
    }

    public Object getPhone() { return get("phone"); }

    public Object getBcc() { return get("bcc"); }

    public Object getEmail() { return get("email"); }

    public Object getCc() { return get("cc"); }

    public void setPriority(int priorityLevel) { put("priority", priorityLevel); }

    public void setStatus(int statusCode) { put("status", statusCode); }

    public void setUser(int onBehalfOf) { put("user", onBehalfOf); }

    //指示此票证是否已设置指定的工单自定义字段
    public boolean hasTicketCustomField(int id) {
        // Uses the same key scheme as the t-cf setters and getters below.
        return json.has(ticketCustomFieldKey(id));
    }

	public void setCustomFieldInt(int id, int value) {
        put(ticketCustomFieldKey(id), value);
    }

	/**
	 * Stored exactly as setCustomFieldInt stores it; both write an int under the same key.
	 */
	public void setCustomFieldNumber(int id, int value) {
        put(ticketCustomFieldKey(id), value);
    }

	public void setCustomFieldIntArray(int id, int[] value) {
        try {
            JSONArray array = new JSONArray();
            // A null value throws here before anything is stored; for id 5 and {1, 2} the result
            // is "t-cf-5": [1, 2].
            for (int i = 0; i < value.length; i++) {
                array.put(value[i]);
            }
            json.put(ticketCustomFieldKey(id), array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	public void setCustomFieldString(int id, String value) {
        put(ticketCustomFieldKey(id), value);
    }

    public String getTicketCustomFieldString(int id) {
        // Returns null both when the key is absent and when reading it fails.
        if (json.has(ticketCustomFieldKey(id))) {
            try {
                return json.getString(ticketCustomFieldKey(id));
            } catch (JSONException en) {

                en.printStackTrace();
            }
        }
        return null;
    }

    public int[] getTicketCustomFieldIntArray(int id) {
        if (json.has(ticketCustomFieldKey(id))) {
            try {
                JSONArray array = json.getJSONArray(ticketCustomFieldKey(id));
                int[] ret = new int[array.length()];
                for (int i = 0; i < ret.length; i++) {
                    // One non-integer element makes getInt throw, and the whole method then
                    // returns null rather than a partial array.
                    ret[i] = array.getInt(i);
                }
                return ret;
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    //工单自定义字段在JSON中的键
    public final String ticketCustomFieldKey(int id) {
        // For example, id 12 gives "t-cf-12".
        return "t-cf-" + id;
    }

    public boolean hasCustomField(int id) {
        return json.has(customFieldKey(id));
    }

    //存储在这张票上的自定义字段。
    public String getCustomFieldString(int id) {
        if (json.has(customFieldKey(id))) {
            try {
                return json.getString(customFieldKey(id));
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    public int[] getCustomFieldIntArray(int id) {
        if (json.has(customFieldKey(id))) {
            try {
                JSONArray array = json.getJSONArray(customFieldKey(id));
                int[] ret = new int[array.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = array.getInt(i);
                }
                return ret;
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    //自定义字段在JSON中的键
    public final String customFieldKey(int id) {
        // For example, id 12 gives "c-cf-12", distinct from the ticket key, so one id can hold two
        // separate values.
        return "c-cf-" + id;
    }

    public void setAssignee(int responsible) {
        put("assignee", responsible);
    }
}
