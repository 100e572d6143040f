/*
 * Loads typefaces from the app's assets by path and applies the regular Cocon font to any number
 * of TextViews passed in.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体设置
 */
public class FontHelper {

    /**
     * light
     */
    public static String lightFontPath = "font/cocon/Cocon-Light.otf";

    /**
     * regular
     */
    public static String regularFontPath = "font/cocon/Cocon-Regular.ttf";

    /**
     * 加载字体
     */
    public static Typeface loadTypeface(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * 将regular字体应用到textview
     */
    public static void applyRegularFont(Context context, TextView... tvs) {
        for (TextView tv : tvs) {
            // The asset is loaded again for each view in the loop; with no views passed, nothing
            // is loaded at all.
            Typeface tf = FontHelper.loadTypeface(context, FontHelper.regularFontPath);
            tv.setTypeface(tf);
        }
    }
}
