/*
 * A clickable text view with centered text and dp-based padding. When built as selectable, it
 * paints its background with the normal color, switches to the pressed color on touch down, and
 * switches back on release or cancel. The touch listener never consumes the event, so regular
 * click handling still runs afterwards.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import touch.TouchFilter;

import app.util.CommonUtils;

public class MyButton extends AppCompatTextView {

    TouchFilter touchFilter;
    boolean selectable = false;
    Context context;
    int normalColor;

    public MyButton(Context context, int normal, int pressed, boolean selectable)
    {
        super(context);
        initStyle();
        this.context = context;
        this.selectable = selectable;
        // When selectable is false, no listener is installed and the normal and pressed colors are
        // ignored.
        if (selectable)
        {
            normalColor = normal;
            setBackgroundColor(normal);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // a non-zero filter result leaves the background as it is
                    if (touchFilter != null && touchFilter.accept(MyButton.this) != 0)
                        return false;

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        setBackgroundColor(pressed);
                    else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                            || motionEvent.getAction() == MotionEvent.ACTION_UP)
                        setBackgroundColor(normal);
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs after the color change.
                    return false;
                }
            });
        }
    }

    private void initStyle() {
        setClickable(true);
        // Padding is converted from 4 dp vertically and 10 dp horizontally.
        int v = CommonUtils.dpToPixels(getContext(), 4f);
        int h = CommonUtils.dpToPixels(getContext(), 10f);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER);
    }
}
