/*
 * Holds int ids for drawable resources as public static constants, one per field. Some fields take
 * their value where they are declared. The others are blank finals filled in by the static block
 * at the end. With both sets combined, every value is distinct and the values rise in declaration
 * order from 2131230730 to 2131231085. All of these lie above the highest value in Dimens,
 * 2131165693, so no id appears in both classes. There are no methods and no other state.
 */
package app.resources;

/**
  * Resource ids of drawables.
  */
public final class Drawables {
  
  
  /**
   * The lowest id in the class, 2131230730, is set in the static block. That makes this field a
   * blank final rather than a constant variable, so switch case labels cannot use it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  
  public static final int abc_action_bar_item_background_material = 2131230731;
  
  /**
   * The static block gives this field and the next two 2131230732, 2131230733 and 2131230734. They
   * sit between the action-bar background at 2131230731 and the check frame at 2131230735.
   */
  public static final int abc_btn_borderless_material;
  
  public static final int abc_btn_check_material;
  
  public static final int abc_btn_check_material_anim;
  
  /**
   * This frame pair takes 2131230735 and 2131230736 directly, between two blocks of ids assigned
   * in the static block.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230735;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230736;
  
  /**
   * The static block fills these four with 2131230737 through 2131230740, which the radio frame at
   * 2131230741 then continues.
   */
  public static final int abc_btn_colored_material;
  
  public static final int abc_btn_default_mtrl_shape;
  
  public static final int abc_btn_radio_material;
  
  public static final int abc_btn_radio_material_anim;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230741;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230742;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230743;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230744;
  
  /**
   * The static block gives these three 2131230745 to 2131230747, following the switch frame at
   * 2131230744.
   */
  public static final int abc_cab_background_internal_bg;
  
  public static final int abc_cab_background_top_material;
  
  public static final int abc_cab_background_top_mtrl_alpha;
  
  public static final int abc_control_background_material = 2131230748;
  
  public static final int abc_dialog_material_background;
  
  public static final int abc_edit_text_material;
  
  public static final int abc_ic_ab_back_material = 2131230751;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230752;
  
  public static final int abc_ic_clear_material = 2131230753;
  
  /**
   * A single blank final, 2131230754, sitting between the literal ids 2131230753 and 2131230755.
   */
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  
  public static final int abc_ic_go_search_api_material = 2131230755;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  
  public static final int abc_ic_menu_cut_mtrl_alpha;
  
  public static final int abc_ic_menu_overflow_material = 2131230758;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  
  public static final int abc_ic_menu_share_mtrl_alpha;
  
  public static final int abc_ic_search_api_material = 2131230762;
  
  public static final int abc_ic_voice_search_api_material = 2131230763;
  
  public static final int abc_item_background_holo_dark = 2131230764;
  
  public static final int abc_item_background_holo_light = 2131230765;
  
  public static final int abc_list_divider_material = 2131230766;
  
  /**
   * The static block assigns 2131230767, the value between the material divider at 2131230766 and
   * the focused entry at 2131230768.
   */
  public static final int abc_list_divider_mtrl_alpha;
  
  public static final int abc_list_focused_holo = 2131230768;
  
  public static final int abc_list_longpressed_holo = 2131230769;
  
  public static final int abc_list_pressed_holo_dark = 2131230770;
  
  public static final int abc_list_pressed_holo_light = 2131230771;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230773;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230774;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230775;
  
  public static final int abc_list_selector_holo_dark = 2131230776;
  
  public static final int abc_list_selector_holo_light = 2131230777;
  
  /**
   * These five take 2131230778 through 2131230782 from the static block.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  
  public static final int abc_popup_background_mtrl_mult;
  
  public static final int abc_ratingbar_indicator_material;
  
  public static final int abc_ratingbar_material;
  
  public static final int abc_ratingbar_small_material;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
  
  /**
   * From here through abc_tab_indicator_material, ten blank finals take 2131230788 to 2131230797,
   * interrupted by no literal field.
   */
  public static final int abc_seekbar_thumb_material;
  
  public static final int abc_seekbar_tick_mark_material;
  
  public static final int abc_seekbar_track_material;
  
  public static final int abc_spinner_mtrl_am_alpha;
  
  public static final int abc_spinner_textfield_background_material;
  
  public static final int abc_star_black_48dp;
  
  public static final int abc_star_half_black_48dp;
  
  public static final int abc_switch_thumb_material;
  
  public static final int abc_switch_track_mtrl_alpha;
  
  public static final int abc_tab_indicator_material;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230798;
  
  /**
   * The static block gives the nine fields from here to abc_textfield_search_material 2131230799
   * through 2131230807.
   */
  public static final int abc_text_cursor_material;
  
  public static final int abc_text_select_handle_left_mtrl;
  
  public static final int abc_text_select_handle_middle_mtrl;
  
  public static final int abc_text_select_handle_right_mtrl;
  
  public static final int abc_textfield_activated_mtrl_alpha;
  
  public static final int abc_textfield_default_mtrl_alpha;
  
  public static final int abc_textfield_search_activated_mtrl_alpha;
  
  public static final int abc_textfield_search_default_mtrl_alpha;
  
  public static final int abc_textfield_search_material;
  
  /**
   * At 2131230808 this closes the unbroken run that began at 2131230730. The next field is at
   * 2131230830, so 21 ids between them belong to no field here.
   */
  public static final int abc_vector_test = 2131230808;
  
  /**
   * The eight checkbox and radio ids run unbroken from 2131230830 to 2131230837, and all of them
   * are literals.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230830;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230831;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230832;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230833;
  
  public static final int btn_radio_off_mtrl = 2131230834;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230835;
  
  public static final int btn_radio_on_mtrl = 2131230836;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230837;
  
  /**
   * The notification group starts at 2131231024, far above the last radio id 2131230837.
   */
  public static final int notification_action_background = 2131231024;
  
  public static final int notification_bg = 2131231025;
  
  public static final int notification_bg_low = 2131231026;
  
  public static final int notification_bg_low_normal = 2131231027;
  
  public static final int notification_bg_low_pressed = 2131231028;
  
  public static final int notification_bg_normal = 2131231029;
  
  public static final int notification_bg_normal_pressed = 2131231030;
  
  /**
   * 2131231031 is skipped: the previous field ends at 2131231030, and this one resumes at
   * 2131231032.
   */
  public static final int notification_icon_background = 2131231032;
  
  public static final int notification_template_icon_bg = 2131231033;
  
  public static final int notification_template_icon_low_bg = 2131231034;
  
  public static final int notification_tile_bg = 2131231035;
  
  public static final int notify_panel_notification_icon_bg = 2131231036;
  
  /**
   * The two tooltip frames, 2131231084 and 2131231085, are the highest ids in the class. They
   * follow a gap after 2131231036.
   */
  public static final int tooltip_frame_dark = 2131231084;
  
  public static final int tooltip_frame_light = 2131231085;
  
  static {
    // Assigns all 44 blank finals in declaration order when the class is initialized. A read of
    // any of them from another class triggers this block first.
    abc_ab_share_pack_mtrl_alpha = 2131230730;
    abc_btn_borderless_material = 2131230732;
    abc_btn_check_material = 2131230733;
    abc_btn_check_material_anim = 2131230734;
    abc_btn_colored_material = 2131230737;
    abc_btn_default_mtrl_shape = 2131230738;
    abc_btn_radio_material = 2131230739;
    abc_btn_radio_material_anim = 2131230740;
    abc_cab_background_internal_bg = 2131230745;
    abc_cab_background_top_material = 2131230746;
    abc_cab_background_top_mtrl_alpha = 2131230747;
    abc_dialog_material_background = 2131230749;
    abc_edit_text_material = 2131230750;
    abc_ic_commit_search_api_mtrl_alpha = 2131230754;
    abc_ic_menu_copy_mtrl_am_alpha = 2131230756;
    abc_ic_menu_cut_mtrl_alpha = 2131230757;
    abc_ic_menu_paste_mtrl_am_alpha = 2131230759;
    abc_ic_menu_selectall_mtrl_alpha = 2131230760;
    abc_ic_menu_share_mtrl_alpha = 2131230761;
    abc_list_divider_mtrl_alpha = 2131230767;
    abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    abc_popup_background_mtrl_mult = 2131230779;
    abc_ratingbar_indicator_material = 2131230780;
    abc_ratingbar_material = 2131230781;
    abc_ratingbar_small_material = 2131230782;
    abc_seekbar_thumb_material = 2131230788;
    abc_seekbar_tick_mark_material = 2131230789;
    abc_seekbar_track_material = 2131230790;
    abc_spinner_mtrl_am_alpha = 2131230791;
    abc_spinner_textfield_background_material = 2131230792;
    abc_star_black_48dp = 2131230793;
    abc_star_half_black_48dp = 2131230794;
    abc_switch_thumb_material = 2131230795;
    abc_switch_track_mtrl_alpha = 2131230796;
    abc_tab_indicator_material = 2131230797;
    abc_text_cursor_material = 2131230799;
    abc_text_select_handle_left_mtrl = 2131230800;
    abc_text_select_handle_middle_mtrl = 2131230801;
    abc_text_select_handle_right_mtrl = 2131230802;
    abc_textfield_activated_mtrl_alpha = 2131230803;
    abc_textfield_default_mtrl_alpha = 2131230804;
    abc_textfield_search_activated_mtrl_alpha = 2131230805;
    abc_textfield_search_default_mtrl_alpha = 2131230806;
    // The final assignment, 2131230807, is the largest value the block sets. It lies just below
    // the literal abc_vector_test at 2131230808.
    abc_textfield_search_material = 2131230807;
  }
  
}
