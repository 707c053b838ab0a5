/*
 * Both methods receive the changed ticket; the interface fixes no order in which they are called.
 */
package app.dranorex.data;

import app.support.model.TicketDetails;

/**
 * Told of every change to a ticket; implemented by SyncManager.
 */
public interface DataRepository {

    void onTicketUpdated(TicketDetails ticket);

    void broadcastTicketUpdate(TicketDetails ticket);
}
