/*
 * Draws one horizontal strip of bordered cells over a fixed background colour, each cell a stroked
 * rectangle with its text drawn near the left edge. Cells are placed left to right, each starting
 * where the previous cell's width ends, and the strip height comes from the view's measured height
 * at draw time. One shared Paint switches between stroke for borders and fill for text, so each
 * cell draw must start by setting it back to stroke.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.portfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class MyGridView extends View {
    Paint paint;
    private int textSize = 25;
    private int backgroundColor = Color.parseColor("#a1c9dc");
    private int height = 40;

    private List<GridCell> cells = new ArrayList<>();

    private void drawCell(Canvas canvas, GridCell cell, int x) {
        canvas.drawRect(x, 0, x + cell.width, this.height, this.paint);
        this.paint.setStyle(Paint.Style.FILL);

        // Centres the text box in the strip and raises it by 4, then offset adds 20 to get the
        // baseline; with height 100 and textSize 40, yMargin is (100-40)/2-4 = 26 and the baseline
        // sits at 46.
        int yMargin = ((this.height - this.textSize) / 2) - 4;
        int offset = yMargin + 20;
        canvas.drawText(cell.getText(), x + 2, offset, this.paint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }

    private void initPaint() {
        // Overwrites the default of 25 before the paint reads it, so the paint and the vertical
        // placement in drawCell use the same size.
        this.textSize = CommonUtils.dpToPixels(this.getContext(), 15.0F);
        this.paint = new TextPaint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(-16777216);
        this.paint.setStrokeWidth(1.0F);
        this.paint.setTextSize(textSize);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.setBackgroundColor(backgroundColor);

        this.height = this.getMeasuredHeight();
        int x = 0;
        for (GridCell cell : cells) {
            // drawCell leaves the paint in fill mode after drawing text, so the border of the next
            // cell would be filled without this reset.
            this.paint.setStyle(Paint.Style.STROKE);
            drawCell(canvas, cell, x);
            x += cell.getWidth();
        }
    }

    public MyGridView(Context context) {
        super(context);
        this.initPaint();
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
        this.initPaint();
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
        this.initPaint();
    }

    public static class GridCell {
        public String text;
        public int width;

        public GridCell(String text, int width) {
            this.text = text;
            this.width = width;
        }

        public String getText() {
            return this.text;
        }

        public int getWidth() {
            return this.width;
        }
    }
}
