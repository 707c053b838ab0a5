/*
 * Builds, off the UI thread, a single attachment record for a picked item. Gallery-provider and
 * file URIs are first resolved to a local File through FileUriResolver. The path is read from a
 * path column or, when that query throws IllegalArgumentException, comes from getFileFromStream,
 * and the URI is then rewritten as a file URI. Whatever URI results is queried for display name
 * and MIME type. onPreExecute opens a progress dialog, kept in progressDialog, before this work
 * starts.
 */
package app.form.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import app.api.Attachment;
import app.desk.common.io.FileUriResolver;

import com.melnerix.dranorex.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Turns the data URI of the first intent into a one-item attachment list with URI, display name
 * and MIME type. Returns null when cancelled or when the provider gives no row or no file.
 */
public class AttachmentLoader extends AsyncTask<Intent, Integer, ArrayList<Attachment>> {

	public Context context;
	public ProgressDialog progressDialog;

	public AttachmentLoader(Context context) {
		this.context = context;
	}

	@Override
	public ArrayList<Attachment> doInBackground(Intent... intents) {

		ArrayList<Attachment> attachments = null;

		if (!isCancelled()) {
			// Only the first intent is read, and it must carry a data URI, since the next line
			// dereferences it.
			Uri uri = intents[0].getData();
			// Other schemes skip path resolution and are queried for metadata as given.
			if (uri.toString().startsWith("content://com.google.android.gallery3d")
					|| uri.getScheme().equals("file")) {
				FileUriResolver resolver = new FileUriResolver(context, context.getContentResolver(), uri);
				File file = null;
				if (resolver.uri != null) {
					if ("file".equals(resolver.uri.getScheme())) {
						file = new File(resolver.uri.getPath());
					} else if ("content".equals(resolver.uri.getScheme())) {
						// look up the file path in the media columns
						Cursor fileCursor = null;
						try {
							fileCursor = resolver.contentResolver.query(resolver.uri, new String[] {
									"_data", "_display_name" }, null, null, null);
							if (fileCursor != null && fileCursor.moveToFirst()) {
								int columnIndex;
								// Gallery URIs take the display-name column as the path; all
								// others take the _data column.
								if (resolver.uri.toString().startsWith("content://com.google.android.gallery3d")) {
									columnIndex = fileCursor.getColumnIndex("_display_name");
								} else {
									columnIndex = fileCursor.getColumnIndex("_data");
								}
								// -1 means the provider lacks the column, so the file stays null.
								if (columnIndex != -1) {
									String path = fileCursor.getString(columnIndex);
									if (!TextUtils.isEmpty(path)) {
										file = new File(path);
									}
								}
							}
						} catch (IllegalArgumentException e) {
							// A rejected query falls back to getFileFromStream on the same URI.
							try {
								file = resolver.getFileFromStream(resolver.context, resolver.contentResolver, resolver.uri);
							} catch (Exception ex) {
								// rethrow unchanged, without wrapping
								throw sneakyThrow(ex);
							}
						} catch (SecurityException e) {
							// no access to the path, the file stays unknown
						} finally {
							// Runs on every path, including the rethrow above.
							if (fileCursor != null) {
								fileCursor.close();
							}
						}
					}
				}
				// No path was found, so there is nothing to attach.
				if (file == null) {
					return null;
				}
				// The metadata query below then runs against the resolved file's URI.
				uri = Uri.fromFile(file);

			}

			Cursor cursor = context.getContentResolver().query(uri, new String[] {
					OpenableColumns.DISPLAY_NAME, "mime_type" }, null, null, null);

			// A null or empty cursor leaves attachments null; only the first row is used.
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				String fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				String fileType = cursor.getString(cursor.getColumnIndex("mime_type"));

				Attachment attachment = new Attachment();
				attachment.uri = uri.toString();
				attachment.fileName = fileName;
				attachment.mimeType = fileType;

				attachments = new ArrayList<Attachment>();
				attachments.add(attachment);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return attachments;
	}

	@Override
	public void onPreExecute() {
		// show a processing dialog
		super.onPreExecute();

		// Shown on the UI thread before doInBackground runs; the reference sits in a public field
		// where other code can reach it to dismiss it.
		progressDialog = ProgressDialog.show(context, context.getString(R.string.str_wait),
				context.getString(R.string.attaching_image));

	}

	@Override
	public void onProgressUpdate(Integer... progress) {

	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable leaves as it was, even if checked. The
		// RuntimeException return type only lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}
}
