/*
 * Names integer ids for array resources; an int carries neither the elements nor their type, which
 * are read at runtime through the Resources array getters.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$array {
    public static final int about_list_item = 2130903040;
    public static final int main_menu_names = 2130903041;
    public static final int main_menu_names1 = 2130903042;
    public static final int networkoperatorssetting_status = 2130903043;
    public static final int ussd_quick_names = 2130903044;
    public static final int ussd_subscribe_names = 2130903045;

    private R$array() {
    }
}
