/*
 * Draws one line of text centred in the view, shrinking it so it fits the width. onSizeChanged
 * caches the view's dimensions, and onDraw calls drawText, which asks getRightSize for a size in
 * dp and converts it to pixels with dpToPx before measuring and centring. setText only stores the
 * string, so it appears at the next draw.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.FontHelper;

public class AutoTextView extends View {
    private Context context;
    private Paint paint;
    private String text;
    private int textSize;
    private int viewHeight;
    private int viewWidth;

    public AutoTextView(Context context) {
        super(context);
        this.textSize = 10;
        this.text = "";
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        Paint paint = new Paint(1);
        this.paint = paint;
        paint.setColor(-16777216);
        this.paint.setStrokeWidth(2.0f);
        this.paint.setTypeface(FontHelper.loadTypeface(this.context, FontHelper.lightFontPath));
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; 10 dp at density 1.5 gives 15.5,
     * which becomes 15.
     */
    private int dpToPx(float f) {
        return (int) ((f * this.context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // Scales the text size down so the text fits into the view width.
    private float getRightSize() {
        this.paint.setTextSize(dpToPx(this.textSize));
        this.paint.setTextAlign(Paint.Align.LEFT);
        float measureText = this.paint.measureText(this.text);
        int i = this.viewWidth;
        // Returns dp, not pixels: at density 2 a 10 dp size is 20 px, and if the text measures 300
        // px in a 150 px view the result is 10 * 150 / 300 = 5 dp. A width of 0, as before the
        // first layout, gives 0.
        return measureText < ((float) i) ? this.textSize : (this.textSize * i) / measureText;
    }

    public AutoTextView setText(String str) {
        this.text = str;
        return this;
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }

    private void drawText(Canvas canvas) {
        float rightSize = getRightSize();
        this.paint.setTextSize(dpToPx(rightSize));
        int textX = (int) ((this.viewWidth / 2) - (this.paint.measureText(this.text) / 2.0f));
        // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
        // vertically; with ascent -16 and descent 4 the baseline sits 6 px below the middle.
        int baselineY = (int) ((this.viewHeight / 2) - ((this.paint.descent() + this.paint.ascent()) / 2.0f));
        String str = this.text;
        canvas.drawText(str, textX, baselineY, this.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
    }

    public AutoTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.textSize = 10;
        this.text = "";
        this.context = context;
        initPaint();
    }
}
