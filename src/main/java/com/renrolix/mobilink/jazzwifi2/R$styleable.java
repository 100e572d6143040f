/*
 * Groups custom attribute ids from R$attr into one int array per view and names each position with
 * an index constant, so a view can read its XML attributes from the TypedArray that
 * obtainStyledAttributes returns for that array. For example, ArcLayout_toDegrees is 2, the
 * position of R$attr.toDegrees in ArcLayout; reordering an array without renumbering its indices
 * would read the wrong attribute.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$styleable {
    public static final int ArcLayout_childSize = 0;
    public static final int ArcLayout_fromDegrees = 1;
    public static final int ArcLayout_toDegrees = 2;
    public static final int MaxHeightView_mhv_HeightDimen = 0;
    public static final int MaxHeightView_mhv_HeightRatio = 1;
    public static final int PhotoView_photo_crop_dim_color = 0;
    public static final int PhotoView_photo_crop_highlight_color = 1;
    public static final int PhotoView_photo_crop_stroke_width = 2;
    public static final int PhotoView_photo_crop_width = 3;
    public static final int[] ArcLayout = {R$attr.childSize, R$attr.fromDegrees, R$attr.toDegrees};
    public static final int[] MaxHeightView = {R$attr.mhv_HeightDimen, R$attr.mhv_HeightRatio};
    public static final int[] PhotoView = {R$attr.photo_crop_dim_color, R$attr.photo_crop_highlight_color, R$attr.photo_crop_stroke_width, R$attr.photo_crop_width};

    private R$styleable() {
    }
}
