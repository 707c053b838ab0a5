/*
 * Holds integer resource ids as compile-time int constants. Java copies them into the classes that
 * read them, so those classes must be recompiled after any change.
 */
package app.pager;

/**
 * Integer resource ids.
 */
public final class IntegerRes {

   /**
    * Each value here is distinct, so no two names share an id.
    */
   public static final int cancel_button_image_alpha = 2131361796;
   public static final int default_circle_indicator_orientation = 2131361798;
   public static final int default_title_indicator_footer_indicator_style = 2131361799;
   public static final int default_title_indicator_line_position = 2131361800;
   public static final int default_underline_indicator_fade_delay = 2131361801;
   public static final int default_underline_indicator_fade_length = 2131361802;
   public static final int status_bar_notification_info_maxnum = 2131361825;

}
