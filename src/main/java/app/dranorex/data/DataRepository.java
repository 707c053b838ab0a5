package app.dranorex.data;

import app.support.model.Ticket2;

/**
 * Told of every change to a ticket; implemented by SyncManager.
 */
public interface DataRepository {

    void onTicketUpdated(Ticket2 ticket);

    void broadcastTicketUpdate(Ticket2 ticket);
}
