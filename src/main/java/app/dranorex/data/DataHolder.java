package app.dranorex.data;

/**
 * Holds the shared state that update screens start from; implemented by SyncManager.
 */
public interface DataHolder {
}
