/*
 * Defines int constants naming drawable ids, one static final field each and nothing else. As
 * compile-time constants, their values are copied into the classes that read them when those
 * classes are compiled, so a changed value here needs those classes rebuilt. Values rise strictly
 * in declaration order with gaps between runs, so an id cannot be inferred from its neighbours.
 */
package app.core;

public final class DrawableResources {

    public static final int abc_ab_share_pack_mtrl_alpha = 2131230730;

    public static final int abc_action_bar_item_background_material = 2131230731;

    public static final int abc_btn_borderless_material = 2131230732;

    public static final int abc_btn_check_material = 2131230733;

    /**
     * The _000 and _015 entries of each set are consecutive, 2131230735 and 2131230736 for check,
     * and likewise 2131230741 and 2131230742 for radio.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230735;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230736;

    public static final int abc_btn_colored_material = 2131230737;

    public static final int abc_btn_default_mtrl_shape = 2131230738;

    public static final int abc_btn_radio_material = 2131230739;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230741;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230742;

    /**
     * The switch entries use five-digit suffixes, 00001 and 00012, unlike the three-digit check
     * and radio suffixes above, so references must use these spellings exactly.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230743;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230744;

    public static final int abc_cab_background_internal_bg = 2131230745;

    public static final int abc_cab_background_top_material = 2131230746;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230747;

    public static final int abc_control_background_material = 2131230748;

    public static final int abc_edit_text_material = 2131230750;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230754;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230756;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230757;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230759;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230760;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230761;

    /**
     * holo_dark and holo_light entries pair up with dark first and light one higher, e.g.
     * 2131230764 and 2131230765. The list_ entries below repeat this for four pairs between
     * 2131230770 and 2131230777, with list_focused_holo and list_longpressed_holo unpaired just
     * before them.
     */
    public static final int abc_item_background_holo_dark = 2131230764;

    public static final int abc_item_background_holo_light = 2131230765;

    public static final int abc_list_divider_mtrl_alpha = 2131230767;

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

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;

    public static final int abc_popup_background_mtrl_mult = 2131230779;

    public static final int abc_spinner_mtrl_am_alpha = 2131230791;

    public static final int abc_spinner_textfield_background_material = 2131230792;

    public static final int abc_switch_thumb_material = 2131230795;

    public static final int abc_switch_track_mtrl_alpha = 2131230796;

    public static final int abc_tab_indicator_material = 2131230797;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230798;

    public static final int abc_text_cursor_material = 2131230799;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230803;

    public static final int abc_textfield_default_mtrl_alpha = 2131230804;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;

    public static final int abc_textfield_search_material = 2131230807;

    /**
     * The three brush_ entries are consecutive, 2131230827 through 2131230829.
     */
    public static final int brush_blue = 2131230827;

    public static final int brush_green = 2131230828;

    public static final int brush_red = 2131230829;

    /**
     * The hs_ entries run without a gap from 2131230882 to 2131230904, twenty-three values. Most
     * _light variants sit one above their base name, as here with 2131230882 and 2131230883. Where
     * an _icon variant exists it sits between the two, so hs_attachment_light (2131230891) is two
     * above hs_attachment, and hs_search_light is two above hs_search in the same way.
     */
    public static final int hs_accept = 2131230882;

    public static final int hs_accept_light = 2131230883;

    public static final int hs_action_accept = 2131230884;

    public static final int hs_action_forward = 2131230885;

    public static final int hs_add_attachment = 2131230886;

    public static final int hs_add_attachment_img = 2131230887;

    public static final int hs_add_attachment_img_light = 2131230888;

    public static final int hs_attachment = 2131230889;

    public static final int hs_attachment_icon = 2131230890;

    public static final int hs_attachment_light = 2131230891;

    public static final int hs_disclosure = 2131230892;

    public static final int hs_disclosure_light = 2131230893;

    public static final int hs_disclosure_next = 2131230894;

    public static final int hs_download = 2131230895;

    public static final int hs_download_light = 2131230896;

    public static final int hs_forward = 2131230897;

    public static final int hs_forward_light = 2131230898;

    public static final int hs_launcher = 2131230899;

    public static final int hs_search = 2131230900;

    public static final int hs_search_icon = 2131230901;

    public static final int hs_search_light = 2131230902;

    public static final int hs_send = 2131230903;

    public static final int hs_send_light = 2131230904;

    /**
     * Each chat bubble has a _triangle entry one value above it: 2131230972 and 2131230973 for
     * left, 2131231049 and 2131231050 for right.
     */
    public static final int left_chat_bubble = 2131230972;

    public static final int left_chat_bubble_triangle = 2131230973;

    public static final int notification_template_icon_bg = 2131231033;

    /**
     * paint and paint_pressed are consecutive, 2131231037 and 2131231038.
     */
    public static final int paint = 2131231037;

    public static final int paint_pressed = 2131231038;

    public static final int right_chat_bubble = 2131231049;

    public static final int right_chat_bubble_triangle = 2131231050;
}
