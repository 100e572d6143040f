package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wdssetting;

import android.widget.LinearLayout;
import android.widget.ListView;

public class WDSList extends ListView {

    protected WDSList() {
        super(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every item is laid out (e.g. inside a scroll view)
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits a MeasureSpec has for size; the top two bits
        // carry the mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public class WDSView extends LinearLayout {


        protected WDSView() {
            super(null);
        }
    }
}
