/*
 * Holds boolean resource ids as int constants. Java copies compile-time constants into each
 * reading class, so changing a value needs those classes recompiled.
 */
package app.pager;

/**
 * Boolean resource ids.
 */
public final class BoolRes {

   public static final int abc_action_bar_embed_tabs = 2131034112;
   public static final int default_circle_indicator_centered = 2131034114;
   public static final int default_circle_indicator_snap = 2131034115;
   public static final int default_line_indicator_centered = 2131034116;
   public static final int default_title_indicator_selected_bold = 2131034117;
   public static final int default_underline_indicator_fades = 2131034118;

}
