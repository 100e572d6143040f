/*
 * Holds ids of menu resources, each inflated at runtime with MenuInflater.inflate into a menu.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$menu {
    public static final int menu_main = 2131558400;
    public static final int menu_wifi_disk = 2131558401;
    public static final int menu_wifi_extender = 2131558402;
    public static final int sms_menu = 2131558403;
    public static final int sms_next_menu = 2131558404;

    private R$menu() {
    }
}
