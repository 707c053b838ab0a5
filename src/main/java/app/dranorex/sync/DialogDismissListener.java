/*
 * Dismiss listener that deletes the notification held by its fetch task whenever the dialog
 * closes, whether by button, back press or code.
 */
package app.dranorex.sync;

import android.content.DialogInterface;

import com.melnerix.happyfoxview.NotificationActivity;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final NotificationActivity.FetchTicketTask task;

    public DialogDismissListener(NotificationActivity.FetchTicketTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.deleteNotification();
    }
}
