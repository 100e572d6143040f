/*
 * Measures bold text to pick a font size that fits, and builds labelled form rows in code. Both
 * fit methods start at a size in sp, convert it with CommonUtils.spToPx and step down one sp at a
 * time until the measured width fits. fitTextSizeToWidth takes its limit as screen width minus the
 * given pixels; fitTextSizeToMax takes the limit directly. Each row builder returns a LinearLayout
 * holding a fixed-width label and a match-width second view. The list it returns holds the layout,
 * the label and the second view in that order, so callers read them by position.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextLayoutUtils {
    /**
     * Returns the first size, counting down, whose width fits. For a 1080 px screen and a
     * totalWidth of 200 the limit is 880 px, so it tries 20 sp, then 19 sp, and so on until the
     * text measures 880 px or less.
     */
    public static int fitTextSizeToWidth(Context context, int startTextSizeSp, int totalWidth, String text) {
        int textSize = startTextSizeSp;
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels - totalWidth;
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        while (true) {
            paint.setTextSize(CommonUtils.spToPx(context, (float) textSize));
            if (paint.measureText(text) <= ((float) maxWidth)) {
                return textSize;
            }
            textSize--;
        }
    }

    /**
     * Same countdown as fitTextSizeToWidth, but the limit is maxWidthPx itself rather than being
     * taken from the screen.
     */
    public static int fitTextSizeToMax(Context context, int textSizeSp, int maxWidthPx, String text) {
        int textSize = textSizeSp;
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        while (true) {
            paint.setTextSize(CommonUtils.spToPx(context, (float) textSize));
            if (paint.measureText(text) <= ((float) maxWidthPx)) {
                return textSize;
            }
            textSize--;
        }
    }

    /**
     * textSize applies only to the label; the spinner keeps its defaults and fills the width left
     * beside the label.
     */
    public static ArrayList<Object> createSpinnerRow(Context context, int labelWidth, String labelText, int textSize) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(layout);

        TextView textView = new TextView(context);
        textView.setTextColor(-16777216);
        textView.setTextSize((float) textSize);
        textView.setText(labelText);
        CommonUtils.applyFixedWidthParams(textView, labelWidth);
        layout.addView(textView);

        Spinner spinner = new Spinner(context);
        CommonUtils.applyMatchWidthParams(spinner);
        layout.addView(spinner);

        ArrayList<Object> list = new ArrayList<>();
        list.add(layout);
        list.add(textView);
        list.add(spinner);
        return list;
    }

    /**
     * The value view gets neither the label's text size nor its color.
     */
    public static ArrayList<Object> createTextRow(Context context, int labelWidth, String labelText, int textSize) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(layout);

        TextView labelView = new TextView(context);
        labelView.setTextColor(-16777216);
        labelView.setTextSize((float) textSize);
        labelView.setText(labelText);
        CommonUtils.applyFixedWidthParams(labelView, labelWidth);
        layout.addView(labelView);

        TextView valueView = new TextView(context);
        CommonUtils.applyMatchWidthParams(valueView);
        layout.addView(valueView);

        ArrayList<Object> list = new ArrayList<>();
        list.add(layout);
        list.add(labelView);
        list.add(valueView);
        return list;
    }

    /**
     * Unlike the other two rows, the EditText also gets textSize, and the result is typed as List
     * rather than ArrayList.
     */
    public static List<Object> createEditTextRow(Context context, int labelWidth, String labelText, int textSize) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(layout);

        TextView labelView = new TextView(context);
        labelView.setTextColor(-16777216);
        labelView.setTextSize((float) textSize);
        labelView.setText(labelText);
        CommonUtils.applyFixedWidthParams(labelView, labelWidth);
        layout.addView(labelView);

        EditText editText = new EditText(context);
        CommonUtils.applyMatchWidthParams(editText);
        editText.setTextSize((float) textSize);
        layout.addView(editText);

        List<Object> list = new ArrayList<>();
        list.add(layout);
        list.add(labelView);
        list.add(editText);
        return list;
    }
}
