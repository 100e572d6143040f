/*
 * A LinearLayout built only from code; its constructor calls init, which adds no child views.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessLayout extends LinearLayout {
    int itemCount = 12;
    
    List<Object> items = new ArrayList<>(4);


    public QuickAccessLayout(Context context) {
        super(context);

        init();


    }


    private void init() {

    }


}
