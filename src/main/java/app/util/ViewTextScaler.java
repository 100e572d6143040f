/*
 * Adds a fixed number of pixels to the text size of TextViews and/or RadioButtons across an
 * activity's whole view tree. applyTextScale registers a one-shot global-layout listener on the
 * decor view. On the next layout pass the listener collects the action bar's custom view to skip,
 * walks the tree recursively, resizes matching leaf views, and then removes itself. The class also
 * provides the dp-to-px conversion that ScreenMetrics uses and a px-to-sp conversion that logs the
 * scale.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 用于动态适配不同字体大小
 */

public class ViewTextScaler {

    /**
     * Static, so only one pending listener is tracked at a time. It holds the most recently
     * added listener.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * 将dp转换为与之相等的px
     */
    public static int dpToPx(Context context, float dip) {
        float px = dip * context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to nearest: 5 dp at density
        // 2.75 is 13.75, giving 14.
        return (int) (px + 0.5f);
    }

    /**
     * textScale 字体缩放大小，px为单位
     *
     * @param rootView       根view
     * @param exceptViewList 忽略view的列表:如Android原生actionbar等
     * @param textScale      字体缩放大小，px为单位
     */
    private static void adjustTextSizes(View rootView, List<View> exceptViewList, int textScale, int adjustType) {
        // Only views that are not ViewGroups get resized; containers just pass the call down to
        // each child.
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView; // 如果是ViewGroup，递归
            for (int i = 0; i < group.getChildCount(); i++) {
                // The test is on the group itself, so an excluded group skips every child and its
                // whole subtree.
                if (exceptViewList != null && exceptViewList.contains(group)) { // 在例外列表中
                    continue;
                }
                // ListView and GridView subtrees are skipped entirely, so their item views keep
                // their original text size.
                if (group instanceof ListView || group instanceof GridView) { // 忽略这种内部有自己滚动条的view
                    continue;
                }
                ViewTextScaler.adjustTextSizes(group.getChildAt(i), exceptViewList, textScale, adjustType);
            }
        } else { // 如果只是普通View，动态调整文本大小即可
            // adjustType 1 means TextView, 2 RadioButton, 3 both, and 4 nothing. Any other value
            // adjusts nothing.
            if (adjustType == 1) {
                adjustTextViewSize(rootView, textScale);
            } else if (adjustType == 2) {
                adjustRadioTextSize(rootView, textScale);
            } else if (adjustType == 4) {
                // Button 忽略

            } else if (adjustType == 3) {
                adjustTextViewSize(rootView, textScale);
                // RadioButton is a Button subclass, so adjustTextViewSize skips it; with type 3
                // each view still grows only once.
                adjustRadioTextSize(rootView, textScale);
            }
        }
    }

    private static void adjustRadioTextSize(View rootView, int textScale) {
        if (rootView instanceof RadioButton) {
            RadioButton tv = (RadioButton) rootView;
            // getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX to add
            // textScale px directly: 42 px with a scale of 6 becomes 48 px. A negative scale
            // shrinks the text.
            float rawSize = tv.getTextSize();
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rawSize + textScale);
        }
    }

    /**
     * 动态调整TextView的大小
     */
    private static void adjustTextViewSize(View rootView, int textScale) {
        // Button and its subclasses, RadioButton and CheckBox among them, are left unchanged here.
        if (rootView instanceof Button) {
            return;
        }
        // EditText extends TextView, so it has to be excluded before the TextView check below.
        if (rootView instanceof EditText) {
            return;
        }
        if (rootView instanceof TextView) {
            TextView tv = (TextView) rootView;
            float rawSize = tv.getTextSize();
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rawSize + textScale);
        }
    }

    public static int pxToSpLogged(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // 根据系统字体大小来进行调整，这个很重要哟
        Log.d("TAG", "------------fontScale------------" + fontScale);
        // Adding 0.5 before the int cast rounds non-negative values to nearest: 42 px at
        // scaledDensity 3 gives 14.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 这种方式只能执行一次，不能做到动态更新字体
     *
     * @param adjustType 调整类型：TextView:1 RadioButton:2 TextView&RadioButton:3 Button:4
     */
    private static void addLayoutListener(final Activity activity, final int textScale, final int adjustType) {
        final View decorView = activity.getWindow().getDecorView();
        // Each call registers its own listener, so calling twice before a layout pass adds
        // textScale twice to every matching view.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Any exception here skips this pass, but the listener is still removed below.
                // getSupportActionBar() returns null on an activity without an action bar, so
                // that case is checked before use.
                try {
                    List<View> excludedViews = new ArrayList<>();
                    // actionbar忽略
                    if (activity instanceof AppCompatActivity) {
                        if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                            excludedViews.add(((AppCompatActivity) activity).getSupportActionBar().getCustomView());
                        }
                    } else if (activity.getActionBar() != null) {
                        excludedViews.add(activity.getActionBar().getCustomView());
                    }
                    // The walk starts at the decor view, so the whole window content is covered,
                    // apart from the excluded action bar custom view.
                    ViewTextScaler.adjustTextSizes(decorView, excludedViews, textScale, adjustType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing the listener makes the resize one-shot; without it every later layout
                // pass would add textScale again and the text would keep growing.
                ViewTreeObserver obs = decorView.getViewTreeObserver();
                // Below API 16 only the older removeGlobalOnLayoutListener exists, so the method
                // is chosen by SDK level.
                if (Build.VERSION.SDK_INT < 16) {
                    obs.removeGlobalOnLayoutListener(this);
                } else {
                    obs.removeOnGlobalLayoutListener(this);
                }
                ViewTextScaler.layoutListener = null;
            }
        };
        ViewTreeObserver obs = decorView.getViewTreeObserver();
        obs.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 应用文字大小
     */
    public static void applyTextScale(final Activity activity, final int textScale, final int adjustType) {
        // Text sizes change only when the next global layout pass runs, not during this call.
        ViewTextScaler.addLayoutListener(activity, textScale, adjustType);
    }
}
