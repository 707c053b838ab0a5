/*
 * Shows one image attachment full screen. The URL and title come from the intent extras or a saved
 * bundle. An AsyncTask downloads and decodes the image off the main thread and puts it into a
 * zoomable GestureImageView. The progress holder is visible only while the task runs, a failed
 * load ends in error dialogs, and the menu can pass the same URL to a download helper. The task is
 * kept in a field so that a running one can be cancelled when the activity is re-created or
 * destroyed.
 */
package com.melnerix.happyfoxview.ticketdetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.util.ActivityUtils;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;

import com.polites.android.GestureImageView;
import com.melnerix.dranorex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An activity for displaying the attachment.
 */
public class AttachmentsDisplayActivity extends BaseActivity {
	public String attachmentUrl;
	public ImageLoadTask imageTask;

	public String title;
	public GestureImageView imageView;

	public static final String TAG = AttachmentsDisplayActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_attachment_image);
		// On first launch there is no saved state, so the intent extras are used instead; both
		// carry the "html_content" and "title" keys, which onSaveInstanceState writes back.
		if (savedInstanceState == null) {
			savedInstanceState = this.getIntent().getExtras();
		}
		// Get the url from the intent.
		attachmentUrl = savedInstanceState.getString("html_content");
		imageView = this.findViewById(R.id.image);
		title = savedInstanceState.getString("title");
		getSupportActionBar().setTitle(title);
		showProgress(false);
		// Cancels any earlier task that is still running before the field is replaced, so at most
		// one download is tracked at a time.
		cancelImageTask();
		imageTask = new ImageLoadTask();
		imageTask.execute(attachmentUrl);
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("");
	}
	
	
	/**
	 * A background task that loads the image.
	 */
	public class ImageLoadTask extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// A null bitmap is the only failure signal: it comes either from an IOException caught
			// here or from BitmapFactory returning null for data it cannot decode, and
			// onPostExecute turns it into the error dialogs.
			Bitmap bitmap = null;
			try {
			 bitmap = loadBitmap(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			showProgress(false);
			if (result != null) {
				imageView.setImageDrawable(
							new BitmapDrawable(getResources(), result));
			} else {
				ActivityUtils.createAlertDialog(AttachmentsDisplayActivity.this,
						getString(R.string.str_error), getString(R.string.error_downloading_image),
						getString(R.string.str_ok))
						.show();
				AppUtils.createFailedDialog(AttachmentsDisplayActivity.this).show();
			}
		}
		
		
	}
	
	public void showProgress(boolean show) {
		findViewById(R.id.progressHolder).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void cancelImageTask() {
		// A FINISHED task is left alone; cancel(true) may interrupt the download thread, and a
		// cancelled AsyncTask skips onPostExecute, so no image or dialog appears afterwards.
		if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
			imageTask.cancel(true);
			imageTask = null;
		}
	}
	
	/**
	 * Opens the URL with openStream and decodes the whole stream with default options; an
	 * IOException is logged with the URL and rethrown so the caller decides how to react.
	 */
	public static Bitmap loadBitmap(String url) throws IOException {
		URL imageUrl;
		
		Bitmap bitmap;
		
		try {
			
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			imageUrl = new URL(url);
			// The stream is closed once read, whether the image decodes or not.
			try (InputStream stream = imageUrl.openStream()) {
				bitmap = BitmapFactory.decodeStream(stream,null,bmOptions);
			}
		
		} catch(IOException ioex) {
			Log.e(TAG,"Could not load Bitmap from: " + url);
			throw ioex;
		}
		return bitmap;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_attachment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		if (item.getItemId() == R.id.menu_download) {
			ActivityUtils.downloadFile(this, attachmentUrl, title);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		cancelImageTask();
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("html_content", attachmentUrl);
		outState.putString("title", title);
		outState.putParcelable("download_done", imageView.getDrawingCache());
	}
}
