/*
 * Holds dimension resource ids as public static final int constants, in three groups by name
 * prefix: compat button insets, padding and corner; default circle, line and title indicator
 * sizes; and notification sizes and margins. Each field has a constant initializer, which makes it
 * a compile-time constant. Java copies such values into every class that reads them, so editing a
 * value here does not reach those classes until they are recompiled. Constants like these can also
 * serve as case labels in a switch.
 */
package app.pager;

/**
 * Dimension resource ids.
 */
public final class DimenRes {

   /**
    * Compat button group: horizontal and vertical insets and padding, and the control corner size.
    */
   public static final int compat_button_inset_horizontal_material = 2131165314;
   public static final int compat_button_inset_vertical_material = 2131165315;
   public static final int compat_button_padding_horizontal_material = 2131165316;
   public static final int compat_button_padding_vertical_material = 2131165317;
   public static final int compat_control_corner_material = 2131165318;
   /**
    * Indicator defaults for circle radius and stroke, line gap and widths, and title indicator
    * padding, footer heights and text size.
    */
   public static final int default_circle_indicator_radius = 2131165321;
   public static final int default_circle_indicator_stroke_width = 2131165322;
   public static final int default_line_indicator_gap_width = 2131165324;
   public static final int default_line_indicator_line_width = 2131165325;
   public static final int default_line_indicator_stroke_width = 2131165326;
   public static final int default_title_indicator_clip_padding = 2131165327;
   public static final int default_title_indicator_footer_indicator_height = 2131165328;
   public static final int default_title_indicator_footer_indicator_underline_padding = 2131165329;
   public static final int default_title_indicator_footer_line_height = 2131165330;
   public static final int default_title_indicator_footer_padding = 2131165331;
   public static final int default_title_indicator_text_size = 2131165332;
   public static final int default_title_indicator_title_padding = 2131165333;
   public static final int default_title_indicator_top_padding = 2131165334;
   /**
    * Notification group: icon and text sizes, margins, paddings and top pads.
    */
   public static final int notification_action_icon_size = 2131165651;
   public static final int notification_action_text_size = 2131165652;
   public static final int notification_big_circle_margin = 2131165653;
   public static final int notification_content_margin_start = 2131165654;
   public static final int notification_large_icon_height = 2131165655;
   public static final int notification_large_icon_width = 2131165656;
   public static final int notification_main_column_padding_top = 2131165657;
   public static final int notification_media_narrow_margin = 2131165658;
   public static final int notification_right_icon_size = 2131165659;
   public static final int notification_right_side_padding_top = 2131165660;
   public static final int notification_small_icon_background_padding = 2131165661;
   public static final int notification_small_icon_size_as_large = 2131165662;
   public static final int notification_subtext_size = 2131165663;
   public static final int notification_top_pad = 2131165664;
   public static final int notification_top_pad_large_text = 2131165665;

}
