/*
 * Stores custom field values in the inherited JSONObject under keys built from the field id. The
 * getters read the values back as ints, int arrays or strings, and return null when the key is
 * missing or the value cannot be converted. The model parcels as its JSON text and is rebuilt
 * through JsonModel's Parcel constructor.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomFieldsModel extends JsonModel implements Parcelable {
	
	public boolean hasCustomField(int fieldId) {
		return json.has(fieldKey(fieldId));
	}
	
	/**
	 * For example, [3,7] stored for field 5 gives {3, 7}. One non-numeric element makes the whole
	 * call print the trace and return null.
	 */
	public int[] getIntArray(int fieldId) {
		if (json.has(fieldKey(fieldId)))
			try {
				JSONArray ja = json.getJSONArray(fieldKey(fieldId));
				final int n = ja.length();
				int[] result = new int[n];
				for (int i = 0; i < n; i++)
					result[i] = ja.getInt(i);
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;
	}
	
	/**
	 * getInt also accepts numeric strings and truncates decimals, so "12" and 12.9 both give 12.
	 */
	public Integer getIntegerField(int fieldId) {
		if (json.has(fieldKey(fieldId)))
			try {
				return json.getInt(fieldKey(fieldId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;
	}
	
	/**
	 * Performs the same lookup and conversion as getIntegerField.
	 */
	public Integer getIntegerValue(int fieldId) {
		if (json.has(fieldKey(fieldId)))
			try {
				return json.getInt(fieldKey(fieldId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;		
	}
	
	public String getStringField(int fieldid) {
		if (json.has(fieldKey(fieldid)))
			try {
				return json.getString(fieldKey(fieldid));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;
	}
	
	/**
	 * For example, field 42 maps to the key "t-cf-42".
	 */
	public final String fieldKey(int fieldid) {
		return "t-cf-" + fieldid;
	}
	
	/**
	 * Replaces any value already stored for the field. A null array throws NullPointerException
	 * before the try block.
	 */
	public void setIntArray(int fieldId, int[] val) {
		final int n = val.length;
		try {
			JSONArray ja = new JSONArray();
			for (int i = 0; i < n; i++)
				ja.put(val[i]);
			json.put(fieldKey(fieldId), ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json.toString());
	}
	
	public CustomFieldsModel(Parcel in) {
		super(in);
	}
	
	public CustomFieldsModel() { }
	
    public static final Parcelable.Creator<CustomFieldsModel> CREATOR
            = new Parcelable.Creator<CustomFieldsModel>() {
        @Override
		public CustomFieldsModel createFromParcel(Parcel source) {
            return new CustomFieldsModel(source);
        }

        @Override
		public CustomFieldsModel[] newArray(int size) {
            return new CustomFieldsModel[size];
        }
    };

}
