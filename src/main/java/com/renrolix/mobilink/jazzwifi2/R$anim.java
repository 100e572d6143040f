/*
 * Holds integer ids for animation resources, each looked up at runtime, for example through
 * AnimationUtils.loadAnimation or overridePendingTransition.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$anim {
    public static final int base_slide_right_out = 2130771980;
    public static final int pop_wifi_down_dismiss = 2130772005;
    public static final int pop_wifi_down_show = 2130772006;
    public static final int slide_left_out = 2130772007;
    public static final int slide_right_in = 2130772008;

    private R$anim() {
    }
}
