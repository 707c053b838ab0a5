/*
 * Static follow-ups that a screen calls after ticket data changes: one queues a sync of the
 * pending ticket count, the other rebuilds the screen's menu.
 */
package app.dranorex.sync;

import android.content.Context;
import android.content.Intent;

import com.melnerix.happyfoxview.SyncInformationService;

/**
 * Follow-ups of a screen after the tickets changed.
 */
public class ActivityHelper {

    /** A ticket was added to the list: the pending ticket count is synced again. */
    public static void notifyTicketsChanged(Context context) {
        Intent intent = new Intent("intent.ACTION_SYNC_PENDING_TICKET_COUNT");
        // setPackage limits the intent to this app's own components.
        intent.setPackage(context.getPackageName());
        SyncInformationService.enqueueSync(context, intent);
    }

    /**
     * The shown ticket changed (SyncManager.updatedTicket holds the new one): the screen's menu,
     * whose items depend on the ticket, is built again.
     */
    public static void onTicketUpdated(android.app.Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
