/*
 * Measures text with a TextPaint or Paint and converts between sp and px using the display's
 * scaledDensity. fitText starts from a requested sp size, shrinks it by 2 px until the measured
 * width fits the limit, then reports the size in sp through a callback on the same thread.
 * longestString picks the widest string as measured by a default Paint.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

public class TextSizing {

    /**
     * 计算使文本合适的字体大小，注意，只是返回测量值
     *
     * @param context        上下文
     * @param in_text        要测量的字体
     * @param in_sp          最大字体，sp单位
     * @param maxAllowedSize 最大长度限制，超出该长度就主动缩小，0表示不限制
     * @param cb             计算好后的监听，可为null
     */
    @SuppressWarnings("deprecation")
    public static void fitText(final Context context, final String in_text,
                               float in_sp, float maxAllowedSize, final TextSizeCallback cb) {
        if (maxAllowedSize == 0) {
            // 0 means no limit; Integer.MAX_VALUE means the width check never triggers.
            maxAllowedSize = Integer.MAX_VALUE;
        }
        float px = TextSizing.spToPx(context, in_sp);
        TextPaint paint = new TextPaint();
        while (true) {
            paint.setTextSize(px);
            // 若超出来，缩小字体，以便下次计算
            if (paint.measureText(in_text) > maxAllowedSize) {
                // Steps down 2 px at a time, so 20 px measuring 110 against a limit of 100 is
                // retried at 18 px.
                px = px - 2;
                continue;
            }
            break;
        }
        if (cb != null) {
            // The callback runs before fitText returns, and the px value is converted back to sp
            // without rounding.
            cb.onSizeReady(TextSizing.pxToSp(context, px));
        }
    }

    /**
     * 比较哪个字符串最大
     */
    public static String longestString(String... strings) {
        if (strings == null || strings.length == 0) {
            return null;
        }
        Paint paint = new Paint();
        String result = strings[0];
        for (int i = 1; i < strings.length; i++) {
            // Only a strictly wider string replaces the current one, so among equal widths the
            // earliest one wins.
            if (paint.measureText(strings[i]) > paint.measureText(result)) {
                result = strings[i];
            }
        }
        return result;
    }

    public static float pxToSp(Context context, float pxValue) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // No rounding here, unlike spToPx, so a px value converted back gives a fractional sp.
        return pxValue / scaledDensity;
    }

    public static int spToPx(Context context, float spValue) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds non-negative values to nearest: 14 sp at
        // scaledDensity 2.625 is 36.75, giving 37.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * 字体大小计算好后的监听
     */
    public interface TextSizeCallback {
        void onSizeReady(float sp);
    }
}
