/*
 * Wraps a mutable JSONObject. Its put and get helpers print and swallow JSON errors, and it
 * parcels itself as the object's JSON text, which the Parcel constructor parses back.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonModel implements Parcelable {
	public JSONObject json;
	public JsonModel() {
		super();
		this.json = new JSONObject();
	}
	
	public void put(String fieldName, Object value) {
		try {
			// A null value removes the key. A NaN or infinite double throws, the error is
			// swallowed, and the object is left unchanged.
			json.put(fieldName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns null both for a missing key and when the lookup fails.
	 */
	public Object get(String fieldName) {
		if (json.has(fieldName))
			try {
				return json.get(fieldName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json.toString());
	}
	
	public JsonModel(Parcel in) {
		String str = in.readString();
		try {
			// If the parcelled text fails to parse, json stays null and later calls on it throw
			// NullPointerException.
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    public static final Parcelable.Creator<JsonModel> CREATOR
            = new Parcelable.Creator<JsonModel>() {
        @Override
		public JsonModel createFromParcel(Parcel source) {
            return new JsonModel(source);
        }

        @Override
		public JsonModel[] newArray(int size) {
            return new JsonModel[size];
        }
    };

}
