/*
 * Holds IDs of color resources in the 0x7f08 range. Each field names a resource, not a color
 * value, so it must be resolved through Resources, for example getColor or getColorStateList,
 * before it is used as a color.
 */
package cn.albevex.bjcity.activity;

public final class R$color {
    public static final int abs__background_holo_dark=0x7f080000;

    public static final int abs__background_holo_light=0x7f080001;

    public static final int abs__bright_foreground_disabled_holo_dark=0x7f080004;

    public static final int abs__bright_foreground_disabled_holo_light=0x7f080005;

    public static final int abs__bright_foreground_holo_dark=0x7f080002;

    public static final int abs__bright_foreground_holo_light=0x7f080003;

    public static final int abs__bright_foreground_inverse_holo_dark=0x7f080006;

    public static final int abs__bright_foreground_inverse_holo_light=0x7f080007;

    public static final int abs__holo_blue_light=0x7f080008;

    public static final int abs__primary_text_disable_only_holo_dark=0x7f08000d;

    public static final int abs__primary_text_disable_only_holo_light=0x7f08000e;

    public static final int abs__primary_text_holo_dark=0x7f08000f;

    public static final int abs__primary_text_holo_light=0x7f080010;

    public static final int green=0x7f08000a;

    public static final int holo_blue_bright=0x7f080009;

    public static final int textColor=0x7f08000c;

    /**
     * transparent holds the ID 0x7f08000b, not a color with zero alpha, and the color it names
     * comes only from resolving this ID.
     */
    public static final int transparent=0x7f08000b;

}
