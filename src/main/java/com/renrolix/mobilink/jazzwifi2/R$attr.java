/*
 * Gives integer ids for custom view attributes; R$styleable gathers these same ids into per-view
 * arrays and index constants, so a value changed here changes what those arrays contain.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$attr {
    public static final int childSize = 2130968719;
    public static final int fromDegrees = 2130968964;
    public static final int mhv_HeightDimen = 2130969170;
    public static final int mhv_HeightRatio = 2130969171;
    public static final int photo_crop_dim_color = 2130969251;
    public static final int photo_crop_highlight_color = 2130969252;
    public static final int photo_crop_stroke_width = 2130969253;
    public static final int photo_crop_width = 2130969254;
    public static final int toDegrees = 2130969464;

    private R$attr() {
    }
}
