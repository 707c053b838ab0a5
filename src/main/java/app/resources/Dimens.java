/*
 * Holds int ids for dimension resources as public static constants, one per field, for code that
 * needs to pass or compare a dimension id. Most fields get their value where they are declared.
 * The rest are blank finals that the static block at the end fills in. Once those are put in
 * place, every value is distinct and the values rise in declaration order, from 2131165218 to
 * 2131165693. The numbering has gaps between some groups of names. The class holds no other state
 * and no methods, so no call order applies.
 */
package app.resources;

/**
  * Resource ids of dimension values.
  */
public final class Dimens {
  
  
  /**
   * Lowest id in the class. The next eight fields follow it with no gaps, 2131165219 through
   * 2131165226.
   */
  public static final int abc_action_bar_content_inset_material = 2131165218;
  
  public static final int abc_action_bar_content_inset_with_nav = 2131165219;
  
  public static final int abc_action_bar_default_height_material = 2131165220;
  
  public static final int abc_action_bar_default_padding_end_material = 2131165221;
  
  public static final int abc_action_bar_default_padding_start_material = 2131165222;
  
  public static final int abc_action_bar_elevation_material = 2131165223;
  
  public static final int abc_action_bar_icon_vertical_padding_material = 2131165224;
  
  public static final int abc_action_bar_overflow_padding_end_material = 2131165225;
  
  public static final int abc_action_bar_overflow_padding_start_material = 2131165226;
  
  /**
   * A blank final with no initializer, so it is not a constant variable under Java rules and
   * cannot serve as a switch case label or annotation value, unlike the fields given a literal.
   * Its value, 2131165227, comes from the static block and fills the slot between 2131165226 above
   * and 2131165229 below.
   */
  public static final int abc_action_bar_stacked_max_height;
  
  public static final int abc_action_bar_stacked_tab_max_width;
  
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165229;
  
  public static final int abc_action_bar_subtitle_top_margin_material = 2131165230;
  
  public static final int abc_action_button_min_height_material = 2131165231;
  
  public static final int abc_action_button_min_width_material = 2131165232;
  
  public static final int abc_action_button_min_width_overflow_material = 2131165233;
  
  public static final int abc_alert_dialog_button_bar_height = 2131165234;
  
  public static final int abc_alert_dialog_button_dimen = 2131165235;
  
  public static final int abc_button_inset_horizontal_material = 2131165236;
  
  public static final int abc_button_inset_vertical_material = 2131165237;
  
  public static final int abc_button_padding_horizontal_material = 2131165238;
  
  public static final int abc_button_padding_vertical_material = 2131165239;
  
  /**
   * Another blank-final pair. The static block gives them 2131165240 and 2131165241, which sit
   * between 2131165239 and 2131165242.
   */
  public static final int abc_cascading_menus_min_smallest_width;
  
  public static final int abc_config_prefDialogWidth;
  
  public static final int abc_control_corner_material = 2131165242;
  
  public static final int abc_control_inset_material = 2131165243;
  
  public static final int abc_control_padding_material = 2131165244;
  
  public static final int abc_dialog_corner_radius_material = 2131165245;
  
  public static final int abc_dialog_fixed_height_major = 2131165246;
  
  public static final int abc_dialog_fixed_height_minor = 2131165247;
  
  public static final int abc_dialog_fixed_width_major = 2131165248;
  
  public static final int abc_dialog_fixed_width_minor = 2131165249;
  
  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165250;
  
  public static final int abc_dialog_list_padding_top_no_title = 2131165251;
  
  public static final int abc_dialog_min_width_major = 2131165252;
  
  public static final int abc_dialog_min_width_minor = 2131165253;
  
  public static final int abc_dialog_padding_material = 2131165254;
  
  public static final int abc_dialog_padding_top_material = 2131165255;
  
  public static final int abc_dialog_title_divider_material = 2131165256;
  
  /**
   * The dark and light variants take adjacent ids, 2131165257 and 2131165258. The same pairing
   * appears in the later disabled, highlight and hint groups.
   */
  public static final int abc_disabled_alpha_material_dark = 2131165257;
  
  public static final int abc_disabled_alpha_material_light = 2131165258;
  
  /**
   * The static block sets these two to 2131165259 and 2131165260. The right-padding field below
   * then continues with 2131165261.
   */
  public static final int abc_dropdownitem_icon_width;
  
  public static final int abc_dropdownitem_text_padding_left;
  
  public static final int abc_dropdownitem_text_padding_right = 2131165261;
  
  public static final int abc_edit_text_inset_bottom_material = 2131165262;
  
  public static final int abc_edit_text_inset_horizontal_material = 2131165263;
  
  public static final int abc_edit_text_inset_top_material = 2131165264;
  
  public static final int abc_floating_window_z = 2131165265;
  
  public static final int abc_list_item_height_large_material = 2131165266;
  
  public static final int abc_list_item_height_material = 2131165267;
  
  public static final int abc_list_item_height_small_material = 2131165268;
  
  public static final int abc_list_item_padding_horizontal_material = 2131165269;
  
  public static final int abc_panel_menu_list_width = 2131165270;
  
  public static final int abc_progress_bar_height_material = 2131165271;
  
  /**
   * The static block sets these two to 2131165272 and 2131165273, between the progress-bar id
   * 2131165271 and the seekbar id 2131165274.
   */
  public static final int abc_search_view_preferred_height;
  
  public static final int abc_search_view_preferred_width;
  
  public static final int abc_seekbar_track_background_height_material = 2131165274;
  
  public static final int abc_seekbar_track_progress_height_material = 2131165275;
  
  public static final int abc_select_dialog_padding_start_material = 2131165276;
  
  /**
   * These three take 2131165277, 2131165278 and 2131165279 from the static block, closing the run
   * before abc_switch_padding at 2131165280.
   */
  public static final int abc_star_big;
  
  public static final int abc_star_medium;
  
  public static final int abc_star_small;
  
  public static final int abc_switch_padding = 2131165280;
  
  /**
   * The eighteen text-size ids run without a break from 2131165281 to 2131165298.
   */
  public static final int abc_text_size_body_1_material = 2131165281;
  
  public static final int abc_text_size_body_2_material = 2131165282;
  
  public static final int abc_text_size_button_material = 2131165283;
  
  public static final int abc_text_size_caption_material = 2131165284;
  
  public static final int abc_text_size_display_1_material = 2131165285;
  
  public static final int abc_text_size_display_2_material = 2131165286;
  
  public static final int abc_text_size_display_3_material = 2131165287;
  
  public static final int abc_text_size_display_4_material = 2131165288;
  
  public static final int abc_text_size_headline_material = 2131165289;
  
  public static final int abc_text_size_large_material = 2131165290;
  
  public static final int abc_text_size_medium_material = 2131165291;
  
  public static final int abc_text_size_menu_header_material = 2131165292;
  
  public static final int abc_text_size_menu_material = 2131165293;
  
  public static final int abc_text_size_small_material = 2131165294;
  
  public static final int abc_text_size_subhead_material = 2131165295;
  
  public static final int abc_text_size_subtitle_material_toolbar = 2131165296;
  
  public static final int abc_text_size_title_material = 2131165297;
  
  public static final int abc_text_size_title_material_toolbar = 2131165298;
  
  /**
   * The numbering jumps here: 2131165299 through 2131165313 belong to no field in this class, so
   * the compat group starts at 2131165314.
   */
  public static final int compat_button_inset_horizontal_material = 2131165314;
  
  public static final int compat_button_inset_vertical_material = 2131165315;
  
  public static final int compat_button_padding_horizontal_material = 2131165316;
  
  public static final int compat_button_padding_vertical_material = 2131165317;
  
  public static final int compat_control_corner_material = 2131165318;
  
  public static final int compat_notification_large_icon_max_height = 2131165319;
  
  public static final int compat_notification_large_icon_max_width = 2131165320;
  
  /**
   * Another jump, from 2131165320 to 2131165382. Ids in between are not held here.
   */
  public static final int disabled_alpha_material_dark = 2131165382;
  
  public static final int disabled_alpha_material_light = 2131165383;
  
  public static final int highlight_alpha_material_colored = 2131165395;
  
  public static final int highlight_alpha_material_dark = 2131165396;
  
  public static final int highlight_alpha_material_light = 2131165397;
  
  public static final int hint_alpha_material_dark = 2131165398;
  
  public static final int hint_alpha_material_light = 2131165399;
  
  public static final int hint_pressed_alpha_material_dark = 2131165400;
  
  public static final int hint_pressed_alpha_material_light = 2131165401;
  
  /**
   * The notification group starts at 2131165651, well past the last hint id 2131165401. Its
   * fifteen ids then run unbroken to 2131165665.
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
  
  /**
   * The tooltip group starts at 2131165686 after a gap that follows 2131165665.
   */
  public static final int tooltip_corner_radius = 2131165686;
  
  public static final int tooltip_horizontal_padding = 2131165687;
  
  public static final int tooltip_margin = 2131165688;
  
  /**
   * The static block sets these two to 2131165689 and 2131165690, between tooltip_margin at
   * 2131165688 and tooltip_vertical_padding at 2131165691.
   */
  public static final int tooltip_precise_anchor_extra_offset;
  
  public static final int tooltip_precise_anchor_threshold;
  
  public static final int tooltip_vertical_padding = 2131165691;
  
  public static final int tooltip_y_offset_non_touch;
  
  public static final int tooltip_y_offset_touch;
  
  static {
    // Runs once, when the class is initialized. Reading any field assigned here from another class
    // triggers that initialization. Reading a field initialized with a literal does not, because
    // such fields are constant variables.
    abc_action_bar_stacked_max_height = 2131165227;
    abc_action_bar_stacked_tab_max_width = 2131165228;
    abc_cascading_menus_min_smallest_width = 2131165240;
    abc_config_prefDialogWidth = 2131165241;
    abc_dropdownitem_icon_width = 2131165259;
    abc_dropdownitem_text_padding_left = 2131165260;
    abc_search_view_preferred_height = 2131165272;
    abc_search_view_preferred_width = 2131165273;
    abc_star_big = 2131165277;
    abc_star_medium = 2131165278;
    abc_star_small = 2131165279;
    tooltip_precise_anchor_extra_offset = 2131165689;
    tooltip_precise_anchor_threshold = 2131165690;
    // These last two values, 2131165692 and 2131165693, are the highest in the class, above the
    // last literal-initialized field at 2131165691.
    tooltip_y_offset_non_touch = 2131165692;
    tooltip_y_offset_touch = 2131165693;
  }
  
}
