/*
 * Receives push messages and turns their data payload into a Bundle. Ticket messages, which are
 * those carrying a display_id key, are recorded in the local notification table. Each message then
 * posts either a single notification or an inbox-style summary, followed by a broadcast that a
 * notification arrived. The payload map goes to JSON through encodeMap and back through
 * jsonToBundle. Both display paths set the shared notificationManager field before calling
 * ensureChannel, which reads it. onNewToken stores each new registration token in default shared
 * preferences.
 */
package com.melnerix.dranorex.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import app.util.ActivityUtils;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnerix.dranorex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Assigned in the summary path and in showNotification before ensureChannel reads it; it is
     * null until one of them runs.
     */
    public NotificationManager notificationManager;
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public static final CharSequence CHANNEL_NAME = "HF_Notif_Channel";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (ActivityUtils.isDebuggable(this)) {
            Log.d(TAG, "Received message!! Hurray");
        }

        Log.d(TAG, "Data Payload: " + message.getData().toString());

        // The message is dropped only when the build is not debuggable and no login info is stored.
        if (!ActivityUtils.isDebuggable(this) && SessionStore.getLoginInfo(this) == null) {
            Log.d(TAG, "onMessageReceived: extras is null");
            return;
        }

        // The round trip through JSON lets jsonToBundle expand any payload value that is itself
        // JSON text into a nested Bundle.
        String data = encodeMap(message.getData());
        Bundle bundle = new Bundle();
        try {
            // If parsing fails, the empty Bundle stays in place, so every later getString returns
            // null and the message takes the non-ticket branch.
            bundle = jsonToBundle(new JSONObject(data));
            Log.d(TAG, "Received Bundle: " + bundle.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String contentText = bundle.getString("message");

        if (bundle.containsKey("display_id")) {
            String ticketTitle = "Ticket " + bundle.getString("display_id");
            int ticketId = 0;
            try {
                // A missing or non-numeric ticket_id leaves 0, because parseInt throws
                // NumberFormatException for null too.
                ticketId = Integer.parseInt(bundle.getString("ticket_id"));
            } catch (NumberFormatException e) {
            }
            // Used as the PendingIntent request code so each ticket gets its own intent: ticket_id
            // "41" gives 42, and a missing id gives 1.
            int notificationId = ticketId + 1;

            String timeString;
            if (bundle.containsKey("updated_time")) {
                timeString = bundle.getString("updated_time");
            } else {
                // Without updated_time, the current moment is formatted in UTC, so the stored
                // fallback time does not depend on the device's zone.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Calendar now = Calendar.getInstance();
                timeString = dateFormatter.format(now.getTime());
            }
            bundle.putString("time", timeString);

            SyncManager syncManager = SyncManager.getInstance(this);
            ContentValues values = new ContentValues();
            values.put("message", bundle.getString("message"));
            values.put("ticket_id", bundle.getString("ticket_id"));
            values.put("display_id", bundle.getString("display_id"));
            values.put("subject", bundle.getString("subject"));
            values.put("time", bundle.getString("time"));
            // Every ticket message is stored before the query below, so the count includes this
            // message.
            syncManager.database.database.insert("tbl_notification", null, values);

            Cursor cursor = SyncManager.getInstance(this).getNotifications();
            if (cursor != null) {

                // More than one stored row switches to a grouped summary; with exactly one row,
                // the single-ticket notification is shown.
                if (cursor.getCount() > 1) {
                    Intent notificationIntent = new Intent("com.melnerix.dranorex.NOTIFICATION_MULTIPLE_CLICKED");
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification.Builder builder = new Notification.Builder(this)
                            .setContentTitle("" + cursor.getCount() + " " + "new messages")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                            .setGroup("Ticket")
                            .setGroupSummary(true)
                            .setContentIntent(pendingIntent);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    if (prefs.getBoolean("should_play_sound_on_alert", true)) {
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                    }

                    Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                    int rowCount = 0;
                    cursor.moveToFirst();

                    // At most 10 lines are shown in the summary
                    do {
                        // The loop condition advances the cursor before checking the limit: with
                        // 15 rows, 10 lines are added while the title still reports 15.
                        inboxStyle.addLine(cursor.getString(cursor.getColumnIndex("message")));
                        rowCount++;

                    } while (cursor.moveToNext() && rowCount < 10);
                    inboxStyle.setBigContentTitle("" + cursor.getCount() + " " + "notifications");
                    builder.setStyle(inboxStyle);

                    ensureChannel(builder);
                    // Id 1 with no tag is the same slot that showNotification uses for a single
                    // ticket with a null tag, so the summary replaces that notification.
                    notificationManager.notify(1, builder.build());

                } else {
                    Intent notificationIntent = new Intent("com.melnerix.dranorex.NOTIFICATION_CLICKED");
                    notificationIntent.putExtras(bundle);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    showNotification(ticketTitle, contentText, "Subject : " + bundle.getString("subject"), null, pendingIntent);
                }
                cursor.close();
            }

            if (bundle.containsKey("pending_tickets_count")) {
                String pendingCountString = bundle.getString("pending_tickets_count");
                int pendingCount = 0;
                try {
                    pendingCount = Integer.parseInt(pendingCountString);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                // Stored as an int, with 0 after a failed parse; commit writes synchronously.
                new SessionStore(this).preferences.edit().putInt("HF_PENDING_TICKET_COUNT", pendingCount).commit();


            }
        } else {
            Intent notificationIntent = new Intent("com.melnerix.dranorex.NOTIFICATION_CLICKED");
            notificationIntent.putExtras(bundle);
            // Non-ticket messages all use request code 0, so FLAG_UPDATE_CURRENT overwrites the
            // extras of the previous non-ticket PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The tag "Test" puts this notification in a separate slot from ticket notifications,
            // which use id 1 with no tag.
            showNotification(null, contentText, null, "Test", pendingIntent);
        }

        // Sent for every message that passes the login check, ticket or not.
        sendBroadcast(new Intent("com.melnerix.dranorex.NOTIFICATION_RECEIVED"));
    }

    /**
     * Reads each value as text and recurses when that text parses as a JSON object. Anything else,
     * including numbers and arrays, is stored as a String. For example, {"b":"1"} under key a
     * becomes a nested Bundle holding b="1", while 5 under key n becomes the String "5".
     */
    public final Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle result = new Bundle();

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // getString returns any value as text, a nested object as its JSON form, which the
            // next step parses again.
            String value = json.getString(key);
            Bundle bundle = null;
            try {
                // Values that are themselves JSON objects become nested bundles
                bundle = jsonToBundle(new JSONObject(value));
            } catch (JSONException e) {

            }
            if (bundle != null) {
                result.putBundle(key, bundle);
            } else {
                result.putString(key, value);
            }
        }
        return result;
    }

    /**
     * Serializes the payload map with default settings and HTML escaping off.
     */
    public final String encodeMap(Map<String, String> map) {
        // With HTML escaping off, characters such as < and & stay literal instead of becoming
        // unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        if (map == null) {
            map = new HashMap<String, String>();
        }
        return gson.toJson(map);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Registration Id = " + token);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("p_k_fcm_token", token).commit();
    }

    /**
     * On Android O and above, creates the notification channel and assigns it to the builder.
     *
     * @param builder the notification builder
     */
    public final void ensureChannel(Notification.Builder builder) {
        // Channels exist only from Android O; below that level the builder gets no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "HF_ID";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);

            // Relies on the field set by the caller. Creating a channel whose id already exists
            // does not add a second channel.
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ID);
        }
    }

    public final void showNotification(String title, String text, String subText, String tag, PendingIntent contentIntent) {
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // BigTextStyle shows the full text when expanded, while the content text gives the
        // collapsed line.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setContentText(text);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Sound, vibration and lights are on unless the user turned this preference off; it
        // defaults to true.
        if (prefs.getBoolean("should_play_sound_on_alert", true)) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }

        builder.setContentIntent(contentIntent);

        if (title != null) {
            builder.setContentTitle(title);
        }

        if (subText != null) {
            builder.setSubText(subText);
        }

        ensureChannel(builder);

        // Tag and id together pick the slot, so a later call with the same tag replaces the
        // earlier notification.
        notificationManager.notify(tag, 1, builder.build());
    }
}
