/*
 * Draws one table row as cells placed side by side, each with its text centred horizontally and a
 * line along the bottom edge. setCells must be called before the row draws, and an optional fill
 * colour is painted first. Text size and vertical padding are stored in pixels, converted when
 * set, and the row height comes from the measured height at draw time.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.portfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import java.util.List;

import app.util.CommonUtils;

public class MyTableSheetItem extends View {
    List<MyGridView.GridCell> cells;
    boolean hasBackground = false;
    int backgroundColor;
    int height = 35;

    Paint paint;
    private int padding = 0;
    int textSize;

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives
        // 15.5, which truncates to 15.
        return (int) (dp * scale + 0.5f);
    }

    private void drawCell(Canvas canvas, MyGridView.GridCell cell, int x) {
        // Drawn one pixel above the bottom so the line stays inside the view's height.
        float y0 = this.height - 1;
        float y1 = this.height - 1;
        canvas.drawLine(x, y0, x + cell.width, y1, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        int cellHeight = this.height;
        // With height 60, textSize 30 and padding 20, verticalPadding is (60-30)/2-4 = 11, the
        // offset is 11+10 = 21, and the baseline lands at 21+30 = 51.
        int verticalPadding = (cellHeight - this.textSize) / 2 - 4;
        int verticalOffset = verticalPadding + padding / 2;

        float textWidth = this.paint.measureText(cell.getText());
        // Equal space on both sides of the text: a 200px cell holding 80px of text starts the text
        // at x+60.
        float centerOffset = (cell.width - textWidth) / 2;

        canvas.drawText(cell.getText(), x + centerOffset, verticalOffset + textSize, this.paint);
    }

    private void initPaint() {
        this.paint = new TextPaint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(-16777216);
        this.paint.setStrokeWidth(1.0F);
        this.paint.setTextSize(textSize);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public void setFillColor(int backgroundColor) {
        this.hasBackground = true;
        this.backgroundColor = backgroundColor;
    }

    public void setCells(List<MyGridView.GridCell> cells) {
        this.cells = cells;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.hasBackground) {
            canvas.drawColor(this.backgroundColor);
        }

        int x = 0;
        this.height = this.getMeasuredHeight();
        for (MyGridView.GridCell cell : cells) {
            this.paint.setStyle(Paint.Style.STROKE);
            drawCell(canvas, cell, x);
            x += cell.getWidth();
        }
    }

    public MyTableSheetItem(Context context, int textSize) {
        super(context);
        // Converted before initPaint, which reads textSize for the paint.
        this.textSize = CommonUtils.spToPx(getContext(), textSize);
        this.initPaint();
    }

    public void setTopAndBottomPadding(int paddingInDp) {
        this.padding = dpToPx(this.getContext(), paddingInDp);
    }
}
