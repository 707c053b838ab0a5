/*
 * Describes one file to upload by content URI, file name and MIME type. It can be passed through a
 * Parcel as three strings and can open its content as a multipart InputStreamBody.
 */
package app.api;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class Attachment implements Parcelable {
	
	public String uri;
	public String fileName;
	public String mimeType;
	
    public Attachment() { }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uri);
		dest.writeString(this.fileName);
		dest.writeString(this.mimeType);
	}

	/**
	 * Reads the strings in the same order writeToParcel writes them. Changing one order without
	 * the other would swap the fields.
	 */
	public Attachment(Parcel in) {
		this.uri = in.readString();
		this.fileName = in.readString();
		this.mimeType = in.readString();
	}
	
    public static final Parcelable.Creator<Attachment> CREATOR
    		= new Parcelable.Creator<Attachment>() {
    	@Override
		public Attachment createFromParcel(Parcel source) {
    		return new Attachment(source);
    	}

    	@Override
		public Attachment[] newArray(int size) {
    		return new Attachment[size];
    	}
    };

    public InputStreamBody openStream(Context context) throws FileNotFoundException {
        // Resolves the URI through the ContentResolver and throws FileNotFoundException if it
        // cannot be opened. The stream is handed to the body part and is not closed here.
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
        // A null fileName falls back to the part name "attachment".
        return new InputStreamBody(in, mimeType, fileName != null ? fileName : "attachment");
    }

}
