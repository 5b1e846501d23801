/*
 * Holds int IDs for the app's animation resources, one constant per resource. Every value shares
 * the high half 0x7f04, so the low half is the entry index. Each field is a compile-time constant,
 * so Java copies its value into every class that reads it, and a changed value reaches those
 * classes only when they are recompiled.
 */
package cn.albevex.bjcity.activity;

public final class R$anim {
    /**
     * Indices follow name order in this class: activity_in is entry 0 and umeng_xp_zoom_out is
     * entry 0x24, that is 36.
     */
    public static final int activity_in=0x7f040000;

    public static final int activity_out=0x7f040001;

    public static final int ad_next_in=0x7f040002;

    public static final int ad_next_out=0x7f040003;

    public static final int ad_previous_in=0x7f040004;

    public static final int ad_previous_out=0x7f040005;

    public static final int alpha_enter=0x7f040006;

    public static final int iphone_ui_in=0x7f040007;

    public static final int iphone_ui_out=0x7f040008;

    public static final int launch_ad=0x7f040009;

    public static final int listitem_img_in=0x7f04000a;

    public static final int popup_enter=0x7f04000b;

    public static final int popup_exit=0x7f04000c;

    public static final int score_ui_in_out=0x7f04000d;

    public static final int shake=0x7f04000e;

    /**
     * 0x7f04000f is 0x7f040000 plus 15, so shake_7 is the sixteenth entry and sits directly after
     * shake at 0x7f04000e.
     */
    public static final int shake_7=0x7f04000f;

    public static final int topwindow_int=0x7f040010;

    public static final int topwindow_out=0x7f040011;

    /**
     * The umeng_ entries fill the top of the range, indices 0x12 through 0x24.
     */
    public static final int umeng_share_popup_enter=0x7f040012;

    public static final int umeng_share_popup_exit=0x7f040013;

    public static final int umeng_xp_fade_in=0x7f040014;

    public static final int umeng_xp_fade_out=0x7f040015;

    public static final int umeng_xp_large_gallery_in=0x7f040016;

    public static final int umeng_xp_progressbar=0x7f040017;

    public static final int umeng_xp_push_down_out=0x7f040018;

    public static final int umeng_xp_push_up_in=0x7f040019;

    public static final int umeng_xp_push_up_out=0x7f04001a;

    public static final int umeng_xp_slide_in_from_bottom=0x7f04001b;

    public static final int umeng_xp_slide_in_from_left=0x7f04001c;

    public static final int umeng_xp_slide_in_from_right=0x7f04001d;

    public static final int umeng_xp_slide_in_from_top=0x7f04001e;

    public static final int umeng_xp_slide_out_from_bottom=0x7f04001f;

    public static final int umeng_xp_slide_out_from_left=0x7f040020;

    public static final int umeng_xp_slide_out_from_right=0x7f040021;

    public static final int umeng_xp_slide_out_from_top=0x7f040022;

    public static final int umeng_xp_zoom_in=0x7f040023;

    public static final int umeng_xp_zoom_out=0x7f040024;

}
