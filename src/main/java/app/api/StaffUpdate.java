/*
 * Holds a staff update to a ticket as custom-field JSON, read and written through put and get by
 * the server's field names, with name, notify and attachments kept as plain fields beside it. The
 * constructor records the staff id of the account. The setters store int ids or minutes under
 * their keys, and the getters return the stored object as it is. writeToParcel and the Parcel
 * constructor must handle the values in the same order, and CREATOR rebuilds an instance from a
 * parcel with that constructor.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.support.model.Account;

/**
 * name, notify and attachments are kept outside the json object and are parcelled separately.
 */
public class StaffUpdate extends CustomFieldsModel implements Parcelable {
	
	public String name = null;
	public boolean notify;
	/**
	 * This is initialized here so the parcel constructor has a list for readTypedList to fill.
	 */
	public ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	
	public StaffUpdate(String name, Account account, boolean notify) {
		this.name = name;
		this.notify = notify;
		// staff.fields must hold an Integer under "id". Otherwise this throws ClassCastException
		// or NullPointerException.
		put("staff", ((Integer) account.staff.fields.get("id")).intValue());
	}
	
	public Object getAssignee() {
		return get("assignee");
	}
	
	public void setAssignee(int id) {
		// setAssignee, setPriority and setStatus each store a plain int id under the key that the
		// server reads.
		put("assignee", id);
	}
	
	public Object getBcc() {
		return get("bcc");
	}
	
	public Object getCc() {
		return get("cc");
	}
	
	public Object getDueDate() {
		return get("due_date");
	}
	
	public Object getHtml() {
		return get("html");
	}
	
	public Object getPriority() {
		return get("priority");
	}
	
	public void setPriority(int id) {
		put("priority", id);
	}
	
	public Object getStatus() {
		return get("status");
	}

	public void setStatus(int id) {
		put("status", id);
	}

	public Object getTimeSpent() {
		return get("time_spent");
	}
	
	/**
	 * Minutes are stored as given; TimeSpentWatcher passes 0 here for text that does not parse as
	 * an int.
	 */
	public void setTimeSpent(int minutes) {
		put("time_spent", minutes);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match StaffUpdate(Parcel): json first, which super reads, then name, notify
		// and attachments.
		dest.writeString(json.toString());
		dest.writeString(name);
		dest.writeInt(notify ? 1 : 0);
		// Each Attachment is written by its own writeToParcel, so the read side needs
		// Attachment.CREATOR to rebuild the list.
		dest.writeTypedList(attachments);
	}
	
	public StaffUpdate(Parcel in) {
		super(in);
		name = in.readString();
		// Only 1 reads back as true.
		notify = in.readInt() == 1;
		in.readTypedList(attachments, Attachment.CREATOR);
	}
	
    /**
     * Parcel and Intent extras look up CREATOR to rebuild a StaffUpdate; newArray only allocates
     * the array, and its elements are null.
     */
    public static final Parcelable.Creator<StaffUpdate> CREATOR
            = new Parcelable.Creator<StaffUpdate>() {
        @Override
		public StaffUpdate createFromParcel(Parcel source) {
            return new StaffUpdate(source);
        }

        @Override
		public StaffUpdate[] newArray(int size) {
            return new StaffUpdate[size];
        }
    };
    
}
