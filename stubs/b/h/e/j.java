// Stand-in for androidx NotificationCompat.Builder under its shrunk name: wraps the real builder;
// v is the notification whose fields (the icon) the app sets directly, g the content intent.
package b.h.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class j {
    public final NotificationCompat.Builder builder;
    public final Notification v = new Notification();
    public PendingIntent g;

    public j(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    /** setAutoCancel */
    public j c(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
    /** setContentText */
    public j d(CharSequence text) { builder.setContentText(text); return this; }
    /** setContentTitle */
    public j e(CharSequence title) { builder.setContentTitle(title); return this; }
    /** setDefaults */
    public j f(int defaults) { builder.setDefaults(defaults); return this; }

    /** build */
    public Notification a() {
        builder.setSmallIcon(v.icon).setContentIntent(g);
        return builder.build();
    }
}
