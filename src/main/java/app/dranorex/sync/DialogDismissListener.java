package app.dranorex.sync;

import android.content.DialogInterface;

import com.melnerix.happyfoxview.NotificationActivity;

/**
 * Deletes the task's notification on any dismissal, whether by button, back key or cancel.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final NotificationActivity.FetchTicketTask target;

    public DialogDismissListener(NotificationActivity.FetchTicketTask target) {
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        target.deleteNotification();
    }
}
