/*
 * Int identifiers for twenty-six dimension resources, handed to Android resource lookups that
 * resolve each size for the current display.
 */
package cn.albevex.gzcity.activity;

/**
 * Constants are listed by name, not by identifier, yet their low parts still cover 0x0000 to
 * 0x0019 exactly once each, so no two dimensions share an identifier.
 */
public final class R$dimen {
    public static final int abs__action_bar_default_height=0x7f090001;
    public static final int abs__action_bar_icon_vertical_padding=0x7f090002;
    public static final int abs__action_bar_subtitle_bottom_margin=0x7f090006;
    public static final int abs__action_bar_subtitle_text_size=0x7f090004;
    public static final int abs__action_bar_subtitle_top_margin=0x7f090005;
    public static final int abs__action_bar_title_text_size=0x7f090003;
    public static final int abs__action_button_min_width=0x7f090007;
    public static final int abs__alert_dialog_title_height=0x7f090008;
    public static final int abs__config_prefDialogWidth=0x7f090000;
    public static final int abs__dialog_min_width_major=0x7f090009;
    public static final int abs__dialog_min_width_minor=0x7f09000a;
    public static final int abs__dropdownitem_icon_width=0x7f09000d;
    public static final int abs__dropdownitem_text_padding_left=0x7f09000b;
    public static final int abs__dropdownitem_text_padding_right=0x7f09000c;
    public static final int abs__search_view_preferred_width=0x7f09000f;
    public static final int abs__search_view_text_min_width=0x7f09000e;
    /**
     * action_button_min_width and abs__action_button_min_width are separate entries with different
     * identifiers, so changing one resource value leaves the other untouched.
     */
    public static final int action_button_min_width=0x7f090010;
    /**
     * dp_1 is only an identifier like the rest; the size it yields comes from the resources, not
     * from its name.
     */
    public static final int dp_1=0x7f090016;
    public static final int face_height=0x7f090015;
    public static final int list_padding=0x7f090018;
    public static final int menu_header_line=0x7f090013;
    public static final int menu_header_padding_top=0x7f090012;
    public static final int menu_icon_side=0x7f090014;
    public static final int menu_item_padding=0x7f090011;
    public static final int shadow_width=0x7f090019;
    public static final int slidingmenu_offset=0x7f090017;
}
