/*
 * Gson-mapped attachment record that holds a file name, a URL and a MIME type, and can be written
 * with Java serialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attachment implements Serializable {

	@SerializedName("file_name")
	public String fileName;

	@SerializedName("url")
	public String url;

	@SerializedName("mime_type")
	public String mimeType;

	/**
	 * The arguments come in the order url, fileName, mimeType, which differs from the field order,
	 * so callers must pass url first.
	 */
	public static Attachment create(String url, String fileName, String mimeType) {
		final Attachment attachment = new Attachment();
		attachment.fileName = fileName;
		attachment.mimeType = mimeType;
		attachment.url = url;
		return attachment;
	}
}
