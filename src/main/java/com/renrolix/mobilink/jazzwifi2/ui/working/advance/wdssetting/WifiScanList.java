/*
 * Declares a ListView subclass with a nested LinearLayout subclass; both protected constructors
 * pass a null context to their superclass.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wdssetting;

import android.widget.LinearLayout;
import android.widget.ListView;

public class WifiScanList extends ListView {
    protected WifiScanList() {
        super(null);
    }

    public class WifiScanView extends LinearLayout {
        protected WifiScanView() {
            super(null);
        }
    }
}
