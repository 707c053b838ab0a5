package app.dranorex.data;

/**
 * Source of the categories, statuses, staff and custom fields that forms offer; implemented by
 * SyncManager.
 */
public interface DataSource {
}
