/*
 * Mirrors the int values in app.core.R.string: each field copies the same-named R.string field
 * during class initialization and never changes afterward. Qualified and unqualified references to
 * R are both used. They name the same class, so every field is filled the same way. No initializer
 * reads another StringRes field, so declaration order does not affect any value.
 */
package app.core;

/**
 * Final with only static fields, so it serves purely as a name-to-int table and is not extended.
 * Adding a string means adding one field whose name matches an existing R.string field, otherwise
 * the class fails to compile.
 */
public final class StringRes {
	/**
	 * A field like this counts as a compile-time constant only when the referenced R.string field
	 * is itself a final constant. In that case its value is copied into callers at compile time,
	 * and they must be recompiled when R changes.
	 */
	public static final int  abc_action_bar_home_description = app.core.R.string.abc_action_bar_home_description;
	public static final int  abc_action_bar_up_description = app.core.R.string.abc_action_bar_up_description;
	public static final int  abc_action_menu_overflow_description = app.core.R.string.abc_action_menu_overflow_description;
	public static final int  abc_action_mode_done = app.core.R.string.abc_action_mode_done;
	public static final int  abc_activity_chooser_view_see_all = app.core.R.string.abc_activity_chooser_view_see_all;
	public static final int  abc_activitychooserview_choose_application = app.core.R.string.abc_activitychooserview_choose_application;
	public static final int  abc_search_hint = app.core.R.string.abc_search_hint;
	public static final int  abc_searchview_description_clear = app.core.R.string.abc_searchview_description_clear;
	public static final int  abc_searchview_description_query = app.core.R.string.abc_searchview_description_query;
	public static final int  abc_searchview_description_search = app.core.R.string.abc_searchview_description_search;
	public static final int  abc_searchview_description_submit = app.core.R.string.abc_searchview_description_submit;
	public static final int  abc_searchview_description_voice = app.core.R.string.abc_searchview_description_voice;
	public static final int  abc_shareactionprovider_share_with = app.core.R.string.abc_shareactionprovider_share_with;
	public static final int  abc_shareactionprovider_share_with_application = app.core.R.string.abc_shareactionprovider_share_with_application;
	public static final int  abc_toolbar_collapse_description = app.core.R.string.abc_toolbar_collapse_description;
	/**
	 * The modifier order "final static" used from here on means exactly the same as "static final"
	 * above. The mixed spelling has no effect on how these fields behave.
	 */
	public final static int hs_app_name = app.core.R.string.hs_app_name;
	/**
	 * The unqualified R is resolved within package app.core and names app.core.R, so these fields
	 * read the same R.string class as the qualified lines.
	 */
	public final static int hs_new_issue_title = R.string.hs_new_issue_title;
	public final static int hs_articles_title = R.string.hs_articles_title;
	public final static int hs_issues_title = R.string.hs_issues_title;
	public final static int hs_new_user_title = R.string.hs_new_user_title;
	public final static int hs_new_user_message = R.string.hs_new_user_message;
	public final static int hs_firstname_hint = R.string.hs_firstname_hint;
	public final static int hs_sendbutton_title = R.string.hs_sendbutton_title;
	public final static int hs_lastname_hint = R.string.hs_lastname_hint;
	public final static int hs_subject_hint = R.string.hs_subject_hint;
	public final static int hs_email_hint = R.string.hs_email_hint;
	public final static int hs_message_hint = R.string.hs_message_hint;
	public final static int hs_addreply_hint = R.string.hs_addreply_hint;
	public final static int hs_issuebutton_title = R.string.hs_issuebutton_title;
	public final static int hs_creating_issue = R.string.hs_creating_issue;
	public final static int hs_issue_created_raised = R.string.hs_issue_created_raised;
	public final static int hs_error_reporting_issue = R.string.hs_error_reporting_issue;
	public final static int hs_error_posting_reply = R.string.hs_error_posting_reply;
	public final static int hs_loading = R.string.hs_loading;
	public final static int hs_error_check_network_connection = R.string.hs_error_check_network_connection;
	public final static int hs_error_fetching_ticket_updates = R.string.hs_error_fetching_ticket_updates;
	public final static int hs_powered_by_helpstack = R.string.hs_powered_by_helpstack;
	public final static int hs_me = R.string.hs_me;
	public final static int hs_staff = R.string.hs_staff;
	public final static int hs_help_title = R.string.hs_help_title;
	public static final int hs_error_fetching_articles = R.string.hs_error_fetching_articles;
	public static final int hs_error_fetching_articles_issues = R.string.hs_error_fetching_articles_issues;
	public static final int hs_search = R.string.hs_search;
	public static final int hs_error_subject_message_empty = R.string.hs_error_subject_message_empty;
	public static final int hs_article = R.string.hs_article;
	public static final int hs_change = R.string.hs_change;
	public static final int hs_clear = R.string.hs_clear;
	public static final int hs_attach = R.string.hs_attach;
	public static final int hs_select_picture = R.string.hs_select_picture;
	public static final int hs_error_enter_all_fields_to_register = R.string.hs_error_enter_all_fields_to_register;
	public static final int hs_error_enter_valid_email = R.string.hs_error_enter_valid_email;
	public static final int hs_error_invalid_email = R.string.hs_error_invalid_email;
	public static final int hs_error = R.string.hs_error;
	public static final int hs_done = R.string.hs_done;
	public static final int hs_open_with = R.string.hs_open_with;
	public static final int hs_download_complete = R.string.hs_download_complete;
	public static final int hs_error_fetching_attachment = R.string.hs_error_fetching_attachment;
	public static final int hs_error_during_download = R.string.hs_error_during_download;
	public static final int hs_notify_download_complete = R.string.hs_notify_download_complete;
	public static final int hs_attachment = R.string.hs_attachment;
	public static final int hs_attachments = R.string.hs_attachments;
	public static final int hs_attachment_edit = R.string.hs_attachment_edit;
	public static final int hs_remove = R.string.hs_remove;
	public static final int hs_search_hint = R.string.hs_search_hint;
	/**
	 * Its position among the unqualified entries does not matter. Each initializer here is
	 * independent of its neighbours.
	 */
	public static final int status_bar_notification_info_overflow = app.core.R.string.status_bar_notification_info_overflow;
	public static final int hs_next = R.string.hs_next;
	public static final int hs_downloading_attachment = R.string.hs_downloading_attachment;
	public static final int hs_download = R.string.hs_download;
	
	/**
	 * These last three are set like all the others, directly from R.string in their declarations,
	 * so the blank lines around them change nothing.
	 */
	public static final int discard = R.string.discard;
	public static final int drawing_saved = R.string.drawing_saved;
	public static final int image_not_saved = R.string.image_not_saved;
	
}
