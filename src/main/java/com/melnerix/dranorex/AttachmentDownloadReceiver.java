/*
 * Handles broadcasts from the system download manager for this app. When a download completes, it
 * looks up that download's status and title and posts a notification that opens the system
 * downloads list. When the system's own download notification is clicked, it opens that list
 * directly. Both branches first require the intent's package to equal the app's package.
 */
package com.melnerix.dranorex;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class AttachmentDownloadReceiver extends BroadcastReceiver {

    public String tag = AttachmentDownloadReceiver.class.getCanonicalName();

    public AttachmentDownloadReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.d(tag, "onReceive: Intent is null");
            return;
        }
        String action = intent.getAction();
        String packageName = intent.getPackage();
        String appPackageName = context.getPackageName();
        if (packageName.equals(appPackageName) &&
                DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // The default 0 applies when the extra is absent, and the query then filters on
            // download id 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            StringBuilder downloadResultMsgBuilder = new StringBuilder();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // This fallback title is kept when the query finds no row, and the message text then
            // stays empty because nothing is appended to the builder.
            String displayName = "Attachment";
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                displayName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadResultMsgBuilder.append("Download complete");
                } else {
                    downloadResultMsgBuilder.append("Error during download");
                }
            }
            cursor.close();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
            builder.setAutoCancel(true);
            builder.setContentText(downloadResultMsgBuilder.toString());
            builder.setContentTitle(displayName);

            builder.setSmallIcon(R.drawable.notification_download_complete_icon);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            int requestCode = 108;
            Intent downloadListIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            downloadListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // download. NEW_TASK is required because the activity is started from a receiver
            // context rather than an activity.
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, downloadListIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The title serves as the notification tag, so a later download with the same title
            // replaces this notification instead of adding another.
            notificationManager.notify(displayName, 1008, builder.build());
        } else if (packageName.equals(appPackageName) &&
                DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            openDownloadsScreen(context);
        }

    }

    /**
     * Opens the system downloads list; NEW_TASK is set because a receiver context has no task of
     * its own to start the activity in.
     */
    public final void openDownloadsScreen(Context context) {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
