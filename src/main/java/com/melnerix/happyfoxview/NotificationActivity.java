/*
 * Shows stored notifications in a list backed by a database cursor from the sync manager. Swiping
 * a row or choosing the item1 menu entry starts a slide-out dismissal, which listeners run with
 * this activity or the row view. Tapping a row starts a background fetch of that row's ticket
 * behind a progress dialog. On success the ticket is stored on the sync manager and its detail
 * screen opens, then the notification row is deleted and the adapter gets a fresh cursor. At most
 * one fetch is live at a time, and the adapter's cursor is closed when the screen is destroyed.
 */
package com.melnerix.happyfoxview;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import androidx.cursoradapter.widget.CursorAdapter;

import app.util.ActivityUtils;

import app.support.model.TicketDetails;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.DialogDismissListener;
import app.dranorex.sync.DismissAnimationListener;
import app.dranorex.sync.JsonLoadTask;
import app.dranorex.sync.ScrollStateListener;
import app.dranorex.sync.SwipeDismissTouchListener;
import app.dranorex.sync.SyncManager;

import com.melnerix.dranorex.R;

import java.util.Calendar;

public class NotificationActivity extends BaseActivity {

	public ListView listView;
	public NotificationAdapter adapter;
	/**
	 * The fetch in flight, or null; cancelFetchTask clears it before a new one is made.
	 */
	public FetchTicketTask fetchTask;
	/**
	 * Set when the item1 animation starts, from the rows the list currently has laid out rather
	 * than from all notifications.
	 */
	public int visibleCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notification);

		// Removes the status-bar notification with id 1 when this screen opens.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);

		listView = findViewById(R.id.listView1);

		adapter = new NotificationAdapter(this,
		        SyncManager.getInstance(this).getNotifications());
		listView.setAdapter(adapter);

		// One swipe listener instance is shared by the touch and scroll listeners.
		SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(listView,
		                new NotificationDismissCallbacks());
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(new ScrollStateListener(touchListener));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getItem moves the adapter's cursor to this row and returns it, so ticket_id is
				// read from the tapped row.
				final Cursor cursor = (Cursor) adapter.getItem(position);

				String ticketId = cursor.getString(cursor
						.getColumnIndex("ticket_id"));

				// Stops any earlier fetch and its dialog, so two ticket loads never run at once.
				cancelFetchTask();

				// The row position travels with the task so deleteNotification can remove this row
				// after a successful load.
				fetchTask = new FetchTicketTask(NotificationActivity.this,
						position);
				fetchTask.execute(ticketId);

			}
		});

		// textView1 shows in place of the list when the cursor has no rows.
		listView.setEmptyView(findViewById(R.id.textView1));

	}

	@Override
	public void onDestroy() {

		// The fetch is stopped first: a cancelled task skips onPostExecute, so deleteNotification
		// cannot touch a closed cursor.
		cancelFetchTask();
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		if (item.getItemId() == R.id.item1) {
			// Only laid-out children animate; with 20 notifications and 6 on screen, visibleCount
			// is 6 and six animations start.
			visibleCount = listView.getChildCount();
			for (int i = 0; i < visibleCount; i++) {
				final View view = listView.getChildAt(i);

				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.push_right_out);
				animation.setDuration(300);
				// Keeps the list from recycling this row for another position while it animates.
				view.setHasTransientState(true);
				// The listener gets the activity and the row view, and is called as the 300 ms
				// slide runs.
				animation.setAnimationListener(new DismissAnimationListener(
						this, view));

				view.startAnimation(animation);

			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setupActionBar(ActionBar supportActionBar) {
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setTitle("Notifications");
		supportActionBar.setSubtitle("Swipe to dismiss");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_notification, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * The swipe listener's callbacks: they lead the dismiss animation back to this screen.
	 */
	public class NotificationDismissCallbacks implements SwipeDismissTouchListener.DismissCallbacks {
		/**
		 * A named reference to the outer activity for the callbacks.
		 */
		public final NotificationActivity activity = NotificationActivity.this;
	}

	/**
	 * Binds each row's message, subject and a time shown relative to when the current cursor
	 * arrived.
	 */
	public class NotificationAdapter extends CursorAdapter {

		public LayoutInflater inflater;
		/**
		 * Every row is measured against this moment rather than the clock at bind time, until the
		 * next changeCursor.
		 */
		public long lastRefreshTime;

		public NotificationAdapter(Context context, Cursor c) {
			super(context, c, 0);
			inflater = LayoutInflater.from(context);
			lastRefreshTime = Calendar.getInstance().getTimeInMillis();
		}

		@Override
		public void changeCursor(Cursor newCursor) {
			// Stamped before the swap, so rows bound from the new cursor use the new time.
			lastRefreshTime = Calendar.getInstance().getTimeInMillis();
			super.changeCursor(newCursor);
		};

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView ticketDetailText = view
					.findViewById(R.id.textView1);
			ticketDetailText.setText(cursor.getString(cursor
					.getColumnIndex("message")));
			TextView subjectTextView = view
					.findViewById(R.id.textView2);
			String subject = cursor.getString(cursor
					.getColumnIndex("subject"));
			subjectTextView.setText("subject: " + subject);

			TextView timeTextView = view
					.findViewById(R.id.textView3);
			String time = cursor.getString(cursor
					.getColumnIndex("time"));
			String timeString = "";
			// A row with no time gets an empty label, and relativeTime is never called with null.
			if (time != null) {
				timeString = ActivityUtils.relativeTime(time, lastRefreshTime);
			}
			timeTextView.setText(timeString);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			return inflater.inflate(
					R.layout.listitem_notification_display, null);
		}
	}

	public void cancelFetchTask() {

		/* Cancel Task */
		if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchTask.cancel(true);
			fetchTask.progressDialog.dismiss();
		}
		// Cleared in every case, so the field never holds a finished or cancelled task.
		fetchTask = null;

	}

	public class FetchTicketTask extends JsonLoadTask {

		public ProgressDialog progressDialog;
		public int position = 0;

		public FetchTicketTask(Context context, int position) {
			super(context);

			this.position = position;

			// Cancelling with the back button stops the task, but a touch outside the dialog does
			// nothing.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Fetching ticket");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					FetchTicketTask.this.cancel(true);
				}
			});
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog.show();
		}

		@Override
		public void onPostExecute(TicketDetails ticket) {
			super.onPostExecute(ticket);
			progressDialog.dismiss();

			// error is set by the base load task. On success the ticket is stored on the
			// activity's sync manager before the detail screen opens.
			if (error == LoadResult.SUCCESS) {
				NotificationActivity.this.syncManager.updatedTicket = ticket;
				// Passes the current action bar title, or an empty string when the bar or its
				// title is null.
				String actionBarTitle = NotificationActivity.this.getSupportActionBar() != null  ?  (NotificationActivity.this.getSupportActionBar().getTitle() != null ? NotificationActivity.this.getSupportActionBar().getTitle().toString() : "") : "";
				ActivityUtils.openTicketDetail(NotificationActivity.this,
						actionBarTitle);
				deleteNotification();
			} else if (error != LoadResult.NO_NETWORK_CONNECTION && error != LoadResult.TIMEOUT_ERROR) {

				ActivityUtils.createDialogBuilder(context, getString(R.string.str_ticket_not_found),
						getString(R.string.ticket_not_found_deleted)).setPositiveButton(context.getString(R.string.str_ok), null)
						.setOnDismissListener(new DialogDismissListener(this))
						.show();

			} else {
				AppUtils.showErrorDialog((Activity)context, error);
			}

		}

		public final void deleteNotification() {
			// The list may have shrunk since the tap: a tap at position 5 with only 4 rows left
			// does nothing.
			if (position >= adapter.getCount()) {
				return;
			}

			Cursor cursor = (Cursor) adapter.getItem(position);
			if (cursor != null) {
				try {
					try {
						SyncManager syncManager = SyncManager
								.getInstance(NotificationActivity.this);
						// Deletes by the row's _id; with a plain id value and no wildcard, LIKE
						// matches that exact id.
						String selection = "_id LIKE ?";
						String notificationID = cursor.getString(cursor
								.getColumnIndex("_id"));
						String[] selectionArgs = { notificationID };
						syncManager.database.database.delete("tbl_notification", selection,
								selectionArgs);
						// A fresh query replaces the cursor, and CursorAdapter.changeCursor closes
						// the one it held.
						adapter.changeCursor(SyncManager
								.getInstance(NotificationActivity.this)
								.getNotifications());
					} catch (Exception e) {
						Log.e("NotificationActivity", "Exception");
						e.printStackTrace();
					}
				} finally {
					// The old cursor is closed only once the adapter holds the new one; if the
					// delete or the re-query throws, the list still reads it.
					if (adapter.getCursor() != cursor) {
						cursor.close();
					}
				}
			}
		}

	}

}
