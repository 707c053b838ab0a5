/*
 * Mirrors the int values in app.core.R.layout: each field copies the same-named R.layout field
 * when this class is first initialized and keeps that value. There is no logic and no shared
 * mutable state. Each initializer reads only R.layout, so field order has no effect on any value.
 * Callers that pass one of these numbers somewhere get exactly the number R.layout holds.
 */
package app.core;

/**
 * Final and holding only static fields, so it acts purely as a lookup of names to int values and
 * is never subclassed. Every field is assigned in its own declaration, with no static block.
 */
public final class LayoutRes {
    /**
     * A field is a compile-time constant only when its initializer is a constant expression, which
     * here depends on the referenced R.layout field being a final constant. In that case the value
     * is copied into calling classes at compile time, and those callers must be recompiled after R
     * changes.
     */
    public static final int abc_action_bar_title_item = app.core.R.layout.abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = app.core.R.layout.abc_action_bar_up_container;
    public static final int abc_action_menu_item_layout = app.core.R.layout.abc_action_menu_item_layout;
    public static final int abc_action_menu_layout = app.core.R.layout.abc_action_menu_layout;
    public static final int abc_action_mode_bar = app.core.R.layout.abc_action_mode_bar;
    public static final int abc_action_mode_close_item_material = app.core.R.layout.abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = app.core.R.layout.abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item = app.core.R.layout.abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_material = app.core.R.layout.abc_alert_dialog_material;
    public static final int abc_dialog_title_material = app.core.R.layout.abc_dialog_title_material;
    public static final int abc_expanded_menu_layout = app.core.R.layout.abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox = app.core.R.layout.abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon = app.core.R.layout.abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout = app.core.R.layout.abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio = app.core.R.layout.abc_list_menu_item_radio;
    public static final int abc_popup_menu_item_layout = app.core.R.layout.abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = app.core.R.layout.abc_screen_content_include;
    public static final int abc_screen_simple = app.core.R.layout.abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode = app.core.R.layout.abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar = app.core.R.layout.abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line = app.core.R.layout.abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view = app.core.R.layout.abc_search_view;
    public static final int abc_select_dialog_material = app.core.R.layout.abc_select_dialog_material;
    /**
     * The grouping of fields in this file has no meaning to the compiler or at run time. Only the
     * name-to-value pairing matters, so a new layout can go anywhere in the class body.
     */
    public static final int select_dialog_item_material = app.core.R.layout.select_dialog_item_material;
    public static final int select_dialog_multichoice_material = app.core.R.layout.select_dialog_multichoice_material;
    public static final int select_dialog_singlechoice_material = app.core.R.layout.select_dialog_singlechoice_material;
    public static final int support_simple_spinner_dropdown_item = app.core.R.layout.support_simple_spinner_dropdown_item;
    public static final int notification_media_action = app.core.R.layout.notification_media_action;
    public static final int notification_media_cancel_action = app.core.R.layout.notification_media_cancel_action;
    public static final int notification_template_big_media = app.core.R.layout.notification_template_big_media;
    public static final int notification_template_big_media_narrow = app.core.R.layout.notification_template_big_media_narrow;
    public static final int notification_template_media = app.core.R.layout.notification_template_media;
    public static final int notification_template_part_chronometer = app.core.R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = app.core.R.layout.notification_template_part_time;
    /**
     * The unqualified R resolves to app.core.R, since this class is in package app.core and
     * nothing else named R is declared or imported. These entries therefore read the same nested
     * layout class as the fully qualified ones above.
     */
    public static final int hs_expandable_child_home_default = R.layout.hs_expandable_child_home_default;
	public static final int hs_expandable_child_issue_detail_staff_reply = R.layout.hs_expandable_child_issue_detail_staff_reply;
	public static final int hs_expandable_child_issue_detail_user_reply = R.layout.hs_expandable_child_issue_detail_user_reply;
	public static final int hs_expandable_footer_powered_by_helpstack = R.layout.hs_expandable_footer_powered_by_helpstack;
	public static final int hs_expandable_footer_progress_bar = R.layout.hs_expandable_footer_progress_bar;
	public static final int hs_expandable_footer_report_issue = R.layout.hs_expandable_footer_report_issue;
	public static final int hs_expandable_parent_home_default = R.layout.hs_expandable_parent_home_default;
	public static final int hs_expandable_parent_issue_detail_default = R.layout.hs_expandable_parent_issue_detail_default;
	public static final int hs_activity_article = R.layout.hs_activity_article;
	public static final int hs_activity_home = R.layout.hs_activity_home;
	public static final int hs_activity_image_attachment_display = R.layout.hs_activity_image_attachment_display;
	public static final int hs_activity_issue_detail = R.layout.hs_activity_issue_detail;
	public static final int hs_activity_new_issue = R.layout.hs_activity_new_issue;
	public static final int hs_activity_new_user = R.layout.hs_activity_new_user;
	public static final int hs_activity_section = R.layout.hs_activity_section;	
	public static final int hs_fragment_article = R.layout.hs_fragment_article;
	public static final int hs_fragment_home = R.layout.hs_fragment_home;
	public static final int hs_fragment_image_attachment_display = R.layout.hs_fragment_image_attachment_display;
	public static final int hs_fragment_issue_detail = R.layout.hs_fragment_issue_detail;
	public static final int hs_fragment_new_issue = R.layout.hs_fragment_new_issue;
	public static final int hs_fragment_new_user = R.layout.hs_fragment_new_user;
	public static final int hs_fragment_search = R.layout.hs_fragment_search;
	public static final int hs_fragment_section = R.layout.hs_fragment_section;
	/**
	 * These two entries come after the fragment group rather than beside the other activity
	 * entries. That position is harmless, because no initializer here reads another LayoutRes
	 * field.
	 */
	public static final int hs_activity_edit_attachment = R.layout.hs_activity_edit_attachment;
	public static final int hs_activity_attachment = R.layout.hs_activity_attachment;
	public static final int hs_attachment_dialog = R.layout.hs_attachment_dialog;
	public static final int hs_custom_searchview = R.layout.hs_custom_searchview;
	/**
	 * Like every other entry, this field fails to compile if R.layout has no field with the same
	 * name. That keeps the mirror in step with R.
	 */
	public static final int hs_sectionlist_article = R.layout.hs_sectionlist_article;
}
