/*
 * Limits a LinearLayout's height to a share of the display height, optionally lowered further by a
 * maximum height set in XML. Each constructor reads the attributes first and then applies the
 * display limit, so the limit is always the smaller of the two. onMeasure passes this capped
 * height to the normal LinearLayout measuring.
 */
package com.renrolix.mobilink.jazzwifi2.ui.ussd;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrolix.mobilink.jazzwifi2.R;

public class BLMaxHeightLinearLayout extends LinearLayout {

    /**
     * Share of the display height; defaults to 0.7 when no attribute sets it.
     */
    private float heightRatio = 0.7f;
    /**
     * 0 or less means no XML limit; after the constructor it holds the effective cap in pixels.
     */
    private float maxHeight = 0;

    public BLMaxHeightLinearLayout(@NonNull Context context) {
        super(context);
        applyMaxHeight();
    }

    public BLMaxHeightLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    public BLMaxHeightLinearLayout(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    private int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private void applyMaxHeight() {
        if (maxHeight <= 0) {
            // For example, a display height of 2000 px and the default ratio give a cap of 1400
            // px.
            maxHeight = getScreenHeight(getContext()) * heightRatio;
        } else {
            // An XML value of 1600 px on that display is lowered to 1400; a value of 900 px stays
            // at 900.
            maxHeight = Math.min(maxHeight, getScreenHeight(getContext()) * heightRatio);
        }
    }

    private void readAttributes(Context context,
                                @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            // index 1: height ratio, index 0: max height
            if (attr == 1) {
                heightRatio = ta.getFloat(attr, 0.7f);
            } else if (attr == 0) {
                maxHeight = ta.getDimension(attr, 0);
            }
        }
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the parent's mode but clamps the size; for example, an AT_MOST size of 1800
        // becomes 1400.
        int finalHeight = specSize > maxHeight ? (int) maxHeight : specSize;
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(finalHeight, specMode));
    }
}
