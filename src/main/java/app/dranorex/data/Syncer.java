package app.dranorex.data;

/**
 * Downloads the logged-in account's data again; implemented by SyncManager.
 */
public interface Syncer {
}
