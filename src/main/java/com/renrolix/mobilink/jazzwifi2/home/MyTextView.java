/*
 * Text view that paints its own badge: a filled dark-red circle sized from the view width, with
 * the string from setCircleText drawn centered in white over it. onDraw does not call the
 * superclass, so the text view's normal text is never drawn. Every draw recomputes stroke, radius
 * and text size from the current width. The circle uses half the width for both center
 * coordinates, so the height needs to be at least the width for the whole circle to show.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Always white, set in initDefaults.
     */
    private int textColor;
    private String text;

    private int viewWidth;
    private int viewHeight;



    private float textWidth;
    private float textSize;
    private float strokeWidth;

    /**
     * One paint is reused for the circle and the text; resetPaint clears it between the two uses.
     */
    private Paint paint;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initDefaults();
    }

    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    private void initDefaults() {

        text = "";
        textColor = Color.WHITE;

        paint = new Paint();
    }

    /**
     * Measures with a fresh paint that has only the size set, so the default typeface is used. The
     * result feeds both the horizontal centering and the baseline.
     */
    public float measureTextWidth(String s, float textSize) {
        TextPaint FontPaint = new TextPaint();
        FontPaint.setTextSize(textSize);
        return FontPaint.measureText(s);
    }


    /**
     * invalidate schedules onDraw to paint the new text. The value must be non-null, because
     * onDraw reads its length.
     */
    public void setCircleText(String s) {
        text = s;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Example with a width of 100: stroke 10, center 50, radius 45. FILL_AND_STROKE adds half
        // the stroke outside the radius, so the circle reaches the view's edge at 50.
        textSize = (float) (viewWidth * 0.7);
        strokeWidth =(float)( viewWidth * 0.1);
        int center = getWidth() / 2;
        float radius = center - strokeWidth / 2.0f;

        resetPaint();

        paint.setColor(Color.parseColor("#9d0b0e"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawCircle(center, center, (int) radius, paint);

        resetPaint();
        paint.setStrokeWidth(0f);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTypeface(Typeface.DEFAULT);

        // Three-character text uses 0.5 of the width. At width 100 the baseline is 50 minus
        // 50·√3/4 (about 21.65), plus half the text width.
        if (text.length() == 3) {

            textSize = (float) (viewWidth * 0.5);
            paint.setTextSize(textSize);
            textWidth = measureTextWidth(text, textSize);
            canvas.drawText(text,
                    (getWidth() / 2) - (textWidth / 2.0f),
                    (float) ((center)
                            - ((center) * Math.sqrt(3)) / 4
                            + textWidth / 2),
                    paint);

        } else {

            // Other lengths use 0.6 of the width, with the baseline at half the height plus a
            // third of the text width.
            textSize = (float) (viewWidth * 0.6);
            paint.setTextSize(textSize);
            textWidth = measureTextWidth(text, textSize);

            canvas.drawText(text,
                    (getWidth() / 2.0f) - (textWidth / 2.0f),
                    (getHeight() / 2.0f) + (textWidth / 3),
                    paint);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
