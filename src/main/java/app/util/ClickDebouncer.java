/*
 * Reports whether a click came less than 800 ms after the previous call, using one static
 * timestamp shared by every caller in the process.
 */
package app.util;

import android.util.Log;

/**
 * 点击时间防抖动
 */
public class ClickDebouncer {

    /***
     * 最大快速点击时间
     */
    private static final int FAST_CLICK_DELAY_TIME = 800;
    /***
     * 记录上一次的点击时间
     */
    private static long lastClickTime;

    /***
     * 判断两次点击的间隔，如果小于{@link #FAST_CLICK_DELAY_TIME}，认为是快速点击
     *
     * @return 是否是快速点击
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // On the first call lastClickTime is 0, so the gap is the whole current time and the
        // result is false.
        long process = currentTime - lastClickTime;
        // The timestamp moves on every call, including clicks judged fast, so tapping every 500 ms
        // keeps returning true.
        lastClickTime = currentTime;
        Log.d("TAG", "isFastDoubleClick: " + process);
        return process < FAST_CLICK_DELAY_TIME;
    }
}
