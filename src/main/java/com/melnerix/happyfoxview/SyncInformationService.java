package com.melnerix.happyfoxview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import b.h.e.e_2;

public class SyncInformationService extends e_2 {

	public static final String TAG = SyncInformationService.class
			.getSimpleName();

	public boolean isRunning = false;

	public static void enqueueSync(Context context, Intent intent) {
		// The intent is pinned to this service explicitly by package and class name.
		intent.setComponent(new ComponentName(context.getPackageName(),
				SyncInformationService.class.getName()));
		ComponentName service = new ComponentName(context,
				SyncInformationService.class);
		// The lock covers both the enqueuer lookup and the enqueue. Both calls use the same id,
		// 1990, and must stay in step.
		synchronized (e_2.p) {
			e_2.h workEnqueuer = e_2.b(context, service, true,
					1990);
			workEnqueuer.b(1990);
			workEnqueuer.a(intent);
		}
	}

}
