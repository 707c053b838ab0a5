package com.melnerix.happyfoxview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.api.Account;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;

public class SyncInformationService extends JobIntentService {

	public static final String TAG = SyncInformationService.class
			.getSimpleName();

	public boolean isRunning = false;

	/**
	 * Runs one queued sync: a forced download of all the account's data, a refresh of the pending
	 * ticket count (broadcast when done), or a stop that cancels the sync in progress.
	 */
	@Override
	public void onHandleWork(Intent intent) {
		SyncManager syncManager = SyncManager.getInstance(this);
		Account login = SessionStore.getLoginInfo(this);
		String action = intent.getAction();
		if ("intent.ACTION.STOP_SERVICE".equals(action)) {
			syncManager.cancelled = true;
			return;
		}
		isRunning = true;
		if ("intent.ACTION.SYNC_INFORMATION_FORCE".equals(action)) {
			syncManager.downloadAll(login, true);
		} else if ("intent.ACTION_SYNC_PENDING_TICKET_COUNT".equals(action)) {
			syncManager.fetchPendingTicketCount(login);
			sendBroadcast(new Intent("com.melnerix.dranorex.PENDING_TICKET_COUNT_UPDATED"));
		}
		isRunning = false;
	}

	public static void enqueueSync(Context context, Intent intent) {
		// The intent is pinned to this service explicitly by package and class name.
		intent.setComponent(new ComponentName(context.getPackageName(),
				SyncInformationService.class.getName()));
		ComponentName service = new ComponentName(context,
				SyncInformationService.class);
		// enqueueWork looks up the service's work enqueuer and enqueues under one lock, both
		// with the job id 1990.
		JobIntentService.enqueueWork(context, service, 1990, intent);
	}

}
