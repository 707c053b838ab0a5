/*
 * Joins DataCallback and Syncer and adds a fetch of the pending ticket count for an account.
 */
package app.dranorex.data;

import app.api.Account;

/**
 * Keeps the logged-in account's data; implemented by SyncManager.
 */
public interface DataProvider extends DataCallback, Syncer {

    void fetchPendingTicketCount(Account login);
}
