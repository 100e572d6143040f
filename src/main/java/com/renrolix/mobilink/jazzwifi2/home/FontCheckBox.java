/*
 * A text view that acts as a check box: it loads a bundled DIN typeface, starts unchecked, and
 * flips its checked flag on each click through setChecked, which also updates the shown text.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class FontCheckBox extends AppCompatTextView {
    boolean checked;

    public FontCheckBox(Context context) {
        super(context);
        this.checked = false;
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/dinreg.ttf"));
        setChecked(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontCheckBox box = FontCheckBox.this;
                box.setChecked(!box.checked);
            }
        });
    }

    /**
     * Stores the flag before touching the text, so the click listener's next toggle reads the new
     * state.
     */
    public void setChecked(boolean z) {
        this.checked = z;
        if (z) {
            setText(String.copyValueOf(new char[]{}));
        } else {
            setText(String.copyValueOf(new char[]{}));
        }
    }
}
