/*
 * Gives other code one place to read integer id values: each field copies the same-named field of
 * app.core.R.id when this class is first initialized. Most fields are set in their own
 * declarations, while one block of blank finals is filled in by a static initializer that sits
 * between the declaration groups. Java runs the field initializers and that block in textual
 * order. Every right-hand side reads only app.core.R.id, so the order has no effect on the values.
 * Nothing here changes after initialization, and nothing is computed: a field's value is exactly
 * its R.id counterpart.
 */
package app.core;

/**
 * Declared final with only static members, so code uses it purely as a holder of constants and
 * never subclasses it. Adding an id means adding one field here with the same name as the R.id
 * field it copies, because callers look values up by that name.
 */
public final class IdRes {
	/**
	 * A field set directly from a constant expression becomes a compile-time constant, and the
	 * compiler copies its value into the classes that use it. Whether that happens here depends on
	 * whether the referenced R.id field is itself a final constant. If it is, callers must be
	 * recompiled whenever R changes, or they keep the old number.
	 */
	public static final int action0 = app.core.R.id.action0;
	public static final int action_bar = app.core.R.id.action_bar;
	public static final int action_bar_activity_content = app.core.R.id.action_bar_activity_content;
	public static final int action_bar_container = app.core.R.id.action_bar_container;
	public static final int action_bar_root = app.core.R.id.action_bar_root;
	public static final int action_bar_spinner = app.core.R.id.action_bar_spinner;
	public static final int action_bar_subtitle = app.core.R.id.action_bar_subtitle;
	public static final int action_bar_title = app.core.R.id.action_bar_title;
	public static final int action_context_bar = app.core.R.id.action_context_bar;
	public static final int action_divider = app.core.R.id.action_divider;
	public static final int action_menu_divider = app.core.R.id.action_menu_divider;
	public static final int action_menu_presenter = app.core.R.id.action_menu_presenter;
	public static final int action_mode_bar = app.core.R.id.action_mode_bar;
	public static final int action_mode_bar_stub = app.core.R.id.action_mode_bar_stub;
	public static final int action_mode_close_button = app.core.R.id.action_mode_close_button;
	public static final int activity_chooser_view_content = app.core.R.id.activity_chooser_view_content;
	public static final int alertTitle = app.core.R.id.alertTitle;
	public static final int always = app.core.R.id.always;
	public static final int beginning = app.core.R.id.beginning;
	public static final int buttonPanel = app.core.R.id.buttonPanel;
	/**
	 * These fields are blank finals, assigned in the static block below rather than in their
	 * declarations. Under Java's rules they are therefore never compile-time constants: callers
	 * read them at run time and cannot use them as switch case labels. Each one must be assigned
	 * exactly once in that block, or compilation fails.
	 */
	public static final int button1;
	public static final int attach;
	public static final int create_first_ticket_button;
	public static final int clearItem;
	public static final int clear_change_text;
	public static final int container;
	public static final int doneItem;
	public static final int drawing;
	public static final int email;
	public static final int firstname;
	public static final int footerTextLabel;
	public static final int hs_red_brush;
	public static final int image;
	public static final int imageView1;
	public static final int lastname;
	public static final int textView1;
	public static final int name;
	public static final int menu_download;
	public static final int progressBar1;
	public static final int progressHolder;
	public static final int replyEditText;
	public static final int search;
	public static final int searchList;
	public static final int search_container;
	public static final int sectionlisttextview;
	public static final int sectionlistview;
	public static final int textView_no_message;
	public static final int time;
	public static final int webview;
	public static final int messageField;
	public static final int subjectField;
	static {
		// Fills in the blank finals declared above, one assignment each, in the same order as the
		// declarations. A new blank final needs a line here; a second assignment to the same field
		// does not compile. A read of an IdRes field that happens during class initialization,
		// before this block runs, would see 0.
		button1 = app.core.R.id.button1;
	    attach = app.core.R.id.attach;
	    create_first_ticket_button = app.core.R.id.create_first_ticket_button;
	    clearItem = app.core.R.id.clearItem;
	    clear_change_text = app.core.R.id.clear_change_text;
	    container = app.core.R.id.container;
	    doneItem = app.core.R.id.doneItem;
	    // The unqualified R resolves to app.core.R because this file is in package app.core and
	    // declares no other type named R. This line therefore reads the same field as the fully
	    // qualified form used on the neighbouring lines.
	    drawing = R.id.drawing;
	    email = app.core.R.id.email;
	    firstname = app.core.R.id.firstname;
	    footerTextLabel = app.core.R.id.footerTextLabel;
	    hs_red_brush = app.core.R.id.hs_red_brush;
	    image = app.core.R.id.image;
	    imageView1 = app.core.R.id.imageView1;	    
	    lastname = app.core.R.id.lastname;
	    textView1 = app.core.R.id.textView1;
	    name = app.core.R.id.name;
	    menu_download = app.core.R.id.menu_download;
	    progressBar1 = app.core.R.id.progressBar1;
	    progressHolder = app.core.R.id.progressHolder;
	    replyEditText = app.core.R.id.replyEditText;
	    search = app.core.R.id.search;
	    searchList = app.core.R.id.searchList;
	    search_container = app.core.R.id.search_container;	    
	    sectionlisttextview = app.core.R.id.sectionlisttextview;
	    sectionlistview = app.core.R.id.sectionlistview;
	    textView_no_message = app.core.R.id.textView_no_message;
	    time = app.core.R.id.time;
	    webview = app.core.R.id.webview;
	    messageField = app.core.R.id.messageField;
	    subjectField = app.core.R.id.subjectField;
	}
	
	/**
	 * These declarations come after the static block in the source, so their initializers run
	 * after it. Because each one reads only app.core.R.id and never another IdRes field, their
	 * values do not depend on that order.
	 */
	public static final int cancel_action = app.core.R.id.cancel_action;
	public static final int checkbox = app.core.R.id.checkbox;
	public static final int chronometer = app.core.R.id.chronometer;
	public static final int collapseActionView = app.core.R.id.collapseActionView;
	public static final int contentPanel = app.core.R.id.contentPanel;
	public static final int custom = app.core.R.id.custom;
	public static final int customPanel = app.core.R.id.customPanel;
	public static final int decor_content_parent = app.core.R.id.decor_content_parent;
	public static final int default_activity_button = app.core.R.id.default_activity_button;
	public static final int disableHome = app.core.R.id.disableHome;
	public static final int disclosure = app.core.R.id.disclosure;
	public static final int edit_query = app.core.R.id.edit_query;
	public static final int end = app.core.R.id.end;
	public static final int end_padder = app.core.R.id.end_padder;
	public static final int expand_activities_button = app.core.R.id.expand_activities_button;
	public static final int expandableList = app.core.R.id.expandableList;
	public static final int expanded_menu = app.core.R.id.expanded_menu;
	
	/**
	 * The blank lines between groups only separate the declarations visually. The position of a
	 * field has no effect on its value, so a new id can go in any group.
	 */
	public static final int home = app.core.R.id.home;
	public static final int homeAsUp = app.core.R.id.homeAsUp;
	public static final int hs_blue_brush = app.core.R.id.hs_blue_brush;
	public static final int hs_green_brush = app.core.R.id.hs_green_brush;
	public static final int icon = app.core.R.id.icon;
	public static final int ifRoom = app.core.R.id.ifRoom;
	public static final int info = app.core.R.id.info;
	public static final int line1 = app.core.R.id.line1;
	public static final int line3 = app.core.R.id.line3;
	public static final int listMode = app.core.R.id.listMode;
	public static final int listView1 = app.core.R.id.listView1;
	
	public static final int list_item = app.core.R.id.list_item;
	public static final int media_actions = app.core.R.id.media_actions;
	public static final int middle = app.core.R.id.middle;
	public static final int multiply = app.core.R.id.multiply;
	public static final int never = app.core.R.id.never;
	public static final int none = app.core.R.id.none;
	public static final int normal = app.core.R.id.normal;
	public static final int paint_colors = app.core.R.id.paint_colors;
	public static final int parentPanel = app.core.R.id.parentPanel;
	public static final int poweredTextLabel = app.core.R.id.poweredTextLabel;
	
	/**
	 * Same pattern as above: each field holds whatever int the same-named R.id field holds. Two
	 * ids with equal values would not be detected here.
	 */
	public static final int progress_circular = app.core.R.id.progress_circular;
	public static final int progress_horizontal = app.core.R.id.progress_horizontal;
	public static final int radio = app.core.R.id.radio;
	
	public static final int replyLayout = app.core.R.id.replyLayout;
	public static final int screen = app.core.R.id.screen;
	public static final int scrollView = app.core.R.id.scrollView;
	public static final int searchView = app.core.R.id.searchView;
	public static final int search_badge = app.core.R.id.search_badge;
	public static final int search_bar = app.core.R.id.search_bar;
	public static final int search_button = app.core.R.id.search_button;
	public static final int search_close_btn = app.core.R.id.search_close_btn;
	
	public static final int search_edit_frame = app.core.R.id.search_edit_frame;
	public static final int search_go_btn = app.core.R.id.search_go_btn;
	public static final int search_mag_icon = app.core.R.id.search_mag_icon;
	public static final int search_plate = app.core.R.id.search_plate;
	public static final int search_src_text = app.core.R.id.search_src_text;
	public static final int search_voice_btn = app.core.R.id.search_voice_btn;
	public static final int select_dialog_listview = app.core.R.id.select_dialog_listview;
	public static final int shortcut = app.core.R.id.shortcut;
	public static final int showCustom = app.core.R.id.showCustom;
	public static final int showHome = app.core.R.id.showHome;
	public static final int showTitle = app.core.R.id.showTitle;
	public static final int split_action_bar = app.core.R.id.split_action_bar;
	public static final int src_atop = app.core.R.id.src_atop;
	public static final int src_in = app.core.R.id.src_in;
	public static final int src_over = app.core.R.id.src_over;
	public static final int status_bar_latest_event_content = app.core.R.id.status_bar_latest_event_content;
	
	/**
	 * Each field only mirrors a value. Renaming one here without renaming its R.id counterpart, or
	 * the reverse, stops compilation rather than silently changing the value.
	 */
	public static final int submit_area = app.core.R.id.submit_area;
	public static final int tabMode = app.core.R.id.tabMode;
	public static final int text = app.core.R.id.text;
	public static final int text2 = app.core.R.id.text2;
	public static final int textSpacerNoButtons = app.core.R.id.textSpacerNoButtons;
	
	public static final int textlayout = app.core.R.id.textlayout;
	public static final int title = app.core.R.id.title;
	public static final int title_template = app.core.R.id.title_template;
	public static final int topPanel = app.core.R.id.topPanel;
	public static final int up = app.core.R.id.up;
	public static final int useLogo = app.core.R.id.useLogo;
	
	public static final int withText = app.core.R.id.withText;
	public static final int wrap_content = app.core.R.id.wrap_content;

	/**
	 * Unqualified R again means app.core.R, as it does on the drawing assignment in the static
	 * block. Unlike the blank finals, this field is set in its declaration, so it follows the
	 * constant rule described at the top of the class.
	 */
	public static final int attachment_icon = R.id.attachment_icon;
	public static final int attachmentbutton= R.id.attachmentbutton;
}
