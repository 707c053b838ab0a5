/*
 * Column-name projections for queries on the login, notification and cached-ticket tables that
 * LoginDatabase creates.
 */
package app.login;

public class LoginColumns {
	/**
	 * Every name here must be a tbl_login column, or a query using this projection fails.
	 */
	public static final String[] loginColumns = new String[] { "_id",
			"search_id", "web_id", "username", "categories", "statuses",
			"priorities", "user_custom", "ticket_custom", "staff_info",
			"staffs", "last_updated", "created_at", "kb_article",
			"canned_action", "extra_1", "extra_2" };
	/**
	 * A subset of the tbl_login columns for lighter listing queries.
	 */
	public static final String[] loginSummaryColumns = new String[] { "_id",
			"search_id", "web_id", "username", "last_updated", "created_at" };
	
	public static final String[] notificationColumns = new String[] { "_id", 
			"message", "display_id", "ticket_id", "subject", "time", "extra_1", "extra_2" };
	
	/**
	 * These names match the columns of tbl_cached_tickets.
	 */
	public static final String[] ticketColumns = new String[] { "_id", "subject",
		   "message", "assigned_to", "last_update", "status", "status_color", "raised_by", "response_drawable" };
}
