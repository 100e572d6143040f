/*
 * Limits a RecyclerView's measured height to maxHeight. The constructors derive maxHeight from a
 * fraction of the screen height (0.6 unless the layout sets a ratio), optionally lowered by a
 * dimension given in XML. onMeasure then clamps the incoming height to that limit and keeps the
 * parent's measure mode.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wifiextender;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;

public class MaxHeightLimitedListView extends RecyclerView {
    /**
     * Zero means no dimension was given; adjustMaxHeight replaces it with the screen-based limit.
     */
    private float maxHeight = 0;
    private float heightRatio = 0.6f;

    public MaxHeightLimitedListView(@NonNull Context context) {
        super(context);
        adjustMaxHeight();
    }

    public MaxHeightLimitedListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);

        int attrsCount = attrsArray.getIndexCount();
        // Only attributes actually present are visited, so missing ones keep their defaults.
        for (int attrIndex = 0; attrIndex < attrsCount; attrIndex++) {
            int attr = attrsArray.getIndex(attrIndex);
            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                heightRatio = attrsArray.getFloat(attr, 0.6f);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                maxHeight = attrsArray.getDimension(attr, 0);
            }
        }
        attrsArray.recycle();
        adjustMaxHeight();
    }

    /**
     * With a 2000px screen and ratio 0.6 the limit is 1200; a dimension of 800 gives 800, while a
     * dimension of 1500 is lowered to 1200.
     */
    private void adjustMaxHeight() {
        if (maxHeight > 0)
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight());
        else
            maxHeight = heightRatio * getScreenHeight();
    }

    private int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMode = MeasureSpec.getMode(heightSpec);
        int measureHeight = MeasureSpec.getSize(heightSpec);

        // Larger sizes are cut to the float limit truncated to an int, e.g. 1200.7 becomes 1200;
        // smaller sizes pass through unchanged.
        if (measureHeight > maxHeight)
            measureHeight = (int) maxHeight;

        heightSpec = MeasureSpec.makeMeasureSpec(measureHeight, heightMode);
        super.onMeasure(widthSpec, heightSpec);
    }
}
