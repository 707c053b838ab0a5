/*
 * Mirrors app.core.R.menu: each field copies the same-named R.menu field when the class
 * initializes, with no further logic, and callers read the values by name.
 */
package app.core;

public final class MenuRes {
	public final static int hs_article = app.core.R.menu.hs_article;
	public final static int hs_attachment = app.core.R.menu.hs_attachment;
	public final static int hs_edit_attachment = app.core.R.menu.hs_edit_attachment;
	public final static int hs_home = app.core.R.menu.hs_home;
	public final static int hs_image_attachment_display = app.core.R.menu.hs_image_attachment_display;
	public final static int hs_issue_detail = app.core.R.menu.hs_issue_detail;
	public final static int hs_issue_menu = app.core.R.menu.hs_issue_menu;
	public final static int hs_new_issue = app.core.R.menu.hs_new_issue;
	public final static int hs_search_menu = app.core.R.menu.hs_search_menu;
	public final static int hs_section = app.core.R.menu.hs_section;
}
