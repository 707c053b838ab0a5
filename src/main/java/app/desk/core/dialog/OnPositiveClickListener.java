/*
 * Dialog click listener that starts the system's wireless settings screen from the given context.
 */
package app.desk.core.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "configure" button of the no-network dialogs: opens the system's network settings.
 */
public class OnPositiveClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public OnPositiveClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent has no new-task flag, so context must be one that can start activities
        // directly, such as an Activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
