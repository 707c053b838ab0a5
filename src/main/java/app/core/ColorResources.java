/*
 * Defines int constants that map color names to fixed numeric ids, one static final field per
 * name, with no methods or other state. Every field is a compile-time constant, so the Java
 * compiler copies its value into each class that reads it; a changed number here only reaches
 * those classes after they are recompiled too. Values rise strictly in declaration order but are
 * not contiguous, and many names come in _dark and _light pairs.
 */
package app.core;

/**
 * Color resource ids.
 */
public final class ColorResources {

    /**
     * In every _dark/_light pair in this class the _dark entry comes first and the _light value is
     * one higher, as with 2131099648 and 2131099649 here.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;

    public static final int abc_background_cache_hint_selector_material_light = 2131099649;

    /**
     * The jump from 2131099649 to 2131099652 shows that the sequence skips values, so an id cannot
     * be worked out from its position in this list.
     */
    public static final int abc_color_highlight_material = 2131099652;

    public static final int abc_primary_text_disable_only_material_dark = 2131099657;

    public static final int abc_primary_text_disable_only_material_light = 2131099658;

    public static final int abc_primary_text_material_dark = 2131099659;

    public static final int abc_primary_text_material_light = 2131099660;

    public static final int abc_search_url_text = 2131099661;

    public static final int abc_search_url_text_normal = 2131099662;

    public static final int abc_search_url_text_pressed = 2131099663;

    public static final int abc_search_url_text_selected = 2131099664;

    public static final int abc_secondary_text_material_dark = 2131099665;

    public static final int abc_secondary_text_material_light = 2131099666;

    public static final int accent_material_dark = 2131099674;

    public static final int accent_material_light = 2131099675;

    public static final int background_floating_material_dark = 2131099679;

    public static final int background_floating_material_light = 2131099680;

    public static final int background_material_dark = 2131099683;

    public static final int background_material_light = 2131099684;

    public static final int bright_foreground_disabled_material_dark = 2131099685;

    public static final int bright_foreground_disabled_material_light = 2131099686;

    public static final int bright_foreground_inverse_material_dark = 2131099687;

    public static final int bright_foreground_inverse_material_light = 2131099688;

    public static final int bright_foreground_material_dark = 2131099689;

    public static final int bright_foreground_material_light = 2131099690;

    public static final int button_material_dark = 2131099691;

    public static final int button_material_light = 2131099692;

    public static final int dim_foreground_disabled_material_dark = 2131099756;

    public static final int dim_foreground_disabled_material_light = 2131099757;

    public static final int dim_foreground_material_dark = 2131099758;

    public static final int dim_foreground_material_light = 2131099759;

    public static final int foreground_material_dark = 2131099763;

    public static final int foreground_material_light = 2131099764;

    public static final int highlighted_text_material_dark = 2131099766;

    public static final int highlighted_text_material_light = 2131099767;

    /**
     * The hs_ names take twenty consecutive values, 2131099768 through 2131099787, with no
     * _dark/_light pairs. Their spelling mixes camel case and underscores, as in
     * hs_buttonTextcolor next to hs_button_background_color, so references must match each name
     * exactly.
     */
    public static final int hs_accent_color = 2131099768;

    public static final int hs_background_color = 2131099769;

    public static final int hs_buttonTextcolor = 2131099770;

    public static final int hs_button_background_color = 2131099771;

    public static final int hs_childView_background_color = 2131099772;

    public static final int hs_darkGreycolor = 2131099773;

    public static final int hs_darkerGreycolor = 2131099774;

    public static final int hs_editTextcolor = 2131099775;

    public static final int hs_header_background_color = 2131099776;

    /**
     * Each of the leftchat and rightchat bubble colors has a _defaultColor entry one value above
     * it: 2131099777 and 2131099778 on one side, 2131099784 and 2131099785 on the other.
     */
    public static final int hs_leftchat_bubblecolor = 2131099777;

    public static final int hs_leftchat_bubblecolor_defaultColor = 2131099778;

    public static final int hs_leftchat_messageTextcolor = 2131099779;

    public static final int hs_lightGreycolor = 2131099780;

    public static final int hs_listView_divider_color = 2131099781;

    public static final int hs_listView_selector_color = 2131099782;

    public static final int hs_message_moreinfoTextColor = 2131099783;

    public static final int hs_rightchat_bubblecolor = 2131099784;

    public static final int hs_rightchat_bubblecolor_defaultColor = 2131099785;

    public static final int hs_rightchat_messageTextcolor = 2131099786;

    public static final int hs_transparent_color = 2131099787;

    public static final int material_blue_grey_800 = 2131099791;

    public static final int material_blue_grey_900 = 2131099792;

    public static final int material_blue_grey_950 = 2131099793;

    public static final int material_deep_teal_200 = 2131099795;

    public static final int material_deep_teal_500 = 2131099796;

    public static final int material_grey_100 = 2131099797;

    public static final int material_grey_300 = 2131099798;

    /**
     * The material_grey_ entries follow the text order of their names, not the numeric suffix:
     * material_grey_50 holds 2131099799, one above material_grey_300 at 2131099798.
     */
    public static final int material_grey_50 = 2131099799;

    public static final int material_grey_600 = 2131099800;

    public static final int material_grey_800 = 2131099801;

    public static final int material_grey_850 = 2131099802;

    public static final int material_grey_900 = 2131099803;

    /**
     * After material_grey_900 at 2131099803 the values jump to 2131099886, the widest gap in the
     * class.
     */
    public static final int primary_dark_material_dark = 2131099886;

    public static final int primary_dark_material_light = 2131099887;

    public static final int primary_material_dark = 2131099891;

    public static final int primary_material_light = 2131099892;

    public static final int primary_text_default_material_dark = 2131099895;

    public static final int primary_text_default_material_light = 2131099896;

    public static final int primary_text_disabled_material_dark = 2131099897;

    public static final int primary_text_disabled_material_light = 2131099898;

    public static final int ripple_material_dark = 2131099901;

    public static final int ripple_material_light = 2131099902;

    public static final int secondary_text_default_material_dark = 2131099904;

    public static final int secondary_text_default_material_light = 2131099905;

    public static final int secondary_text_disabled_material_dark = 2131099906;

    public static final int secondary_text_disabled_material_light = 2131099907;

    public static final int switch_thumb_disabled_material_dark = 2131099908;

    public static final int switch_thumb_disabled_material_light = 2131099909;

    public static final int switch_thumb_material_dark = 2131099910;

    public static final int switch_thumb_material_light = 2131099911;

    public static final int switch_thumb_normal_material_dark = 2131099912;

    /**
     * Last of three switch_thumb pairs, which fill the six consecutive values 2131099908 through
     * 2131099913 and are the highest in the class.
     */
    public static final int switch_thumb_normal_material_light = 2131099913;
}
