/*
 * Downloads all synced data in the background as soon as the activity is created, using the stored
 * login info, then opens the main screen. The running task is kept in syncTask so that cancelSync
 * can stop an unfinished download on recreation and on destroy.
 */
package com.melnerix.happyfoxview.unused;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.util.ActivityUtils;

import app.dranorex.data.Syncer;
import app.dranorex.sync.NetworkTask;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;

import com.melnerix.dranorex.R;

public class SyncActivity extends Activity {

	public SyncTask syncTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancels any unfinished task this instance still holds before starting a new one.
		cancelSync();
		syncTask = new SyncTask(this, SyncManager.getInstance(this));
		syncTask.execute();
		setContentView(R.layout.activity_syncscreen);
	}

	public final void cancelSync() {
		// A finished task is left in place; only a pending or running one is cancelled and
		// dropped.
		if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
			syncTask.cancel(true);
			syncTask = null;
		}
	}

	@Override
	public void onDestroy() {
		cancelSync();
		super.onDestroy();
	}

	public class SyncTask extends NetworkTask {

		public Syncer syncer;

		public SyncTask(Context context, Syncer syncer) {
			super(context);
			this.syncer = syncer;
		}

		/**
		 * Casts syncer back to SyncManager, so the constructor must be given a SyncManager, as
		 * onCreate does; the result is always null.
		 */
		@Override
		public Object request(Object... args) {
			((SyncManager) syncer).downloadAll(SessionStore.getLoginInfo(context), true);
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs after the download, after the base class handles the result, and moves on to
			// the main screen.
			ActivityUtils.openMainScreen(context);
		}

	}

}
