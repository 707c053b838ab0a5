package app.dranorex.data;

/**
 * What a login task reports to: the shared SyncManager, which downloads the account's data.
 */
public interface DataCallback {
}
