/*
 * Gives integer ids of layout resources, which code passes to setContentView or
 * LayoutInflater.inflate to build a view tree at runtime. The int only names a layout; the views
 * it creates carry ids from R$id, and those ids are found only inside the tree that was inflated.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$layout {
    public static final int activity_main = 2131492892;
    public static final int content_main = 2131492893;
    public static final int dlg_peogress = 2131492910;
    public static final int fragment_first = 2131492911;
    public static final int fragment_second = 2131492912;
    public static final int layout_about = 2131492913;
    public static final int layout_about_list_item = 2131492914;
    public static final int layout_home_page = 2131492915;
    public static final int layout_login = 2131492916;
    public static final int layout_main_dlg_subbundles = 2131492917;
    public static final int layout_main_title_bar = 2131492918;
    public static final int layout_sms = 2131492919;
    public static final int layout_sms_create_new = 2131492920;
    public static final int layout_sms_listitem = 2131492921;
    public static final int layout_sms_next = 2131492922;
    public static final int layout_sms_next_listitem = 2131492923;
    public static final int layout_ussd = 2131492924;
    public static final int layout_ussd_advance_gridview_item = 2131492925;
    public static final int layout_ussd_pop_input = 2131492926;
    public static final int layout_wifi_disk = 2131492927;
    public static final int layout_wifi_disk_arc_menu = 2131492928;
    public static final int layout_wifi_disk_list_item = 2131492929;
    public static final int page_fota = 2131492979;
    public static final int page_network_operators_lv = 2131492980;
    public static final int page_network_operators_main = 2131492981;
    public static final int page_set_portforward_lv = 2131492982;
    public static final int wifi_disk_d_u_dialog = 2131493003;
    public static final int wifi_disk_d_u_item = 2131493004;
    /**
     * The limit_height variants are separate layouts with their own ids, 2131493005 and
     * 2131493006, not options of wifi_disk_d_u_dialog and wifi_disk_d_u_item; the choice between
     * them is made where the id is passed.
     */
    public static final int wifi_disk_d_u_limit_height_dialog = 2131493005;
    public static final int wifi_disk_d_u_limit_height_item = 2131493006;
    public static final int wifi_extender_search_dialog = 2131493007;
    public static final int wifi_extender_search_item = 2131493008;
    public static final int wps_pin_wait_dialog = 2131493009;

    /**
     * Never called, so the class serves only as a holder of constants.
     */
    private R$layout() {
    }
}
