/*
 * Lists integer ids of mipmap image resources, resolved at runtime with setImageResource or
 * getDrawable in the same way as drawables. The 79 fields hold consecutive values from 2131623936
 * to 2131624014 in name order, so each value equals the first one plus the field's position; for
 * example, icon is the twentieth field, giving 2131623936 + 19 = 2131623955. That spacing is a
 * fact of this listing, not a rule callers can compute with. As with the other holders, the fields
 * are compile-time constants copied into the code that reads them.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$mipmap {
    public static final int bg_base = 2131623936;
    public static final int bg_titlebar = 2131623937;
    public static final int category3 = 2131623938;
    public static final int checkbox_checked = 2131623939;
    public static final int checkbox_normal = 2131623940;
    public static final int fota_small = 2131623941;
    public static final int hanicon_android = 2131623942;
    public static final int hanicon_directory = 2131623943;
    public static final int hanicon_doc = 2131623944;
    public static final int hanicon_mov = 2131623945;
    public static final int hanicon_msc = 2131623946;
    public static final int hanicon_other = 2131623947;
    public static final int hanicon_pic = 2131623948;
    public static final int hanicon_txt = 2131623949;
    public static final int hanicon_zip = 2131623950;
    public static final int homepag_slidemenu_deafaul = 2131623951;
    public static final int ic_jazz = 2131623952;
    public static final int ic_launcher = 2131623953;
    public static final int ic_launcher_round = 2131623954;
    public static final int icon = 2131623955;
    public static final int icon_back = 2131623956;
    public static final int icon_jazz = 2131623957;
    /**
     * icon_login_0 to icon_login_5 and icon_login_00 to icon_login_05 are twelve separate ids; in
     * name order, icon_login_00 (2131623959) falls between icon_login_0 (2131623958) and
     * icon_login_1 (2131623965).
     */
    public static final int icon_login_0 = 2131623958;
    public static final int icon_login_00 = 2131623959;
    public static final int icon_login_01 = 2131623960;
    public static final int icon_login_02 = 2131623961;
    public static final int icon_login_03 = 2131623962;
    public static final int icon_login_04 = 2131623963;
    public static final int icon_login_05 = 2131623964;
    public static final int icon_login_1 = 2131623965;
    public static final int icon_login_2 = 2131623966;
    public static final int icon_login_3 = 2131623967;
    public static final int icon_login_4 = 2131623968;
    public static final int icon_login_5 = 2131623969;
    public static final int icon_login_admin = 2131623970;
    public static final int icon_main_menu_item_fota = 2131623971;
    public static final int icon_main_menu_item_setting = 2131623972;
    public static final int icon_main_menu_item_warranty_claim = 2131623973;
    public static final int icon_main_menu_item_website = 2131623974;
    public static final int icon_main_menu_item_wifi_user = 2131623975;
    public static final int icon_main_menu_item_wifidisk = 2131623976;
    public static final int icon_main_menu_log = 2131623977;
    public static final int icon_main_menu_network_connection = 2131623978;
    public static final int icon_sms = 2131623979;
    public static final int icon_super4g = 2131623980;
    public static final int icon_ussd = 2131623981;
    public static final int icon_ussd_check = 2131623982;
    public static final int icon_ussd_mbbmenu = 2131623983;
    public static final int icon_ussd_mbbnumber = 2131623984;
    public static final int icon_ussd_recharge = 2131623985;
    public static final int icon_ussd_send_disable = 2131623986;
    public static final int icon_ussd_send_enable = 2131623987;
    public static final int icon_ussd_subscribe = 2131623988;
    public static final int icon_ussd_usage = 2131623989;
    public static final int login_checkbox_checked = 2131623990;
    public static final int login_checkbox_disable_checked = 2131623991;
    public static final int login_checkbox_disable_unchecked = 2131623992;
    public static final int login_checkbox_unchecked = 2131623993;
    public static final int shadow_left = 2131623994;
    public static final int sms_arrow = 2131623995;
    public static final int sms_email_blue = 2131623996;
    public static final int sms_email_red = 2131623997;
    public static final int sms_new = 2131623998;
    public static final int sms_send = 2131623999;
    /**
     * Four battery ids, state_battery0_0 to state_battery0_3, run from 2131624000 to 2131624003;
     * code that chooses one from a level has to map the level to a constant, since the ids are not
     * the levels.
     */
    public static final int state_battery0_0 = 2131624000;
    public static final int state_battery0_1 = 2131624001;
    public static final int state_battery0_2 = 2131624002;
    public static final int state_battery0_3 = 2131624003;
    public static final int state_flow = 2131624004;
    /**
     * Seven signal ids run from 2131624005 to 2131624011; a level n reaches state_signal_n as
     * state_signal_0 + n only because these values are currently consecutive, for example level 3
     * gives 2131624008.
     */
    public static final int state_signal_0 = 2131624005;
    public static final int state_signal_1 = 2131624006;
    public static final int state_signal_2 = 2131624007;
    public static final int state_signal_3 = 2131624008;
    public static final int state_signal_4 = 2131624009;
    public static final int state_signal_5 = 2131624010;
    public static final int state_signal_6 = 2131624011;
    public static final int state_sms = 2131624012;
    public static final int state_wifi = 2131624013;
    public static final int wifi_extender_connection_state = 2131624014;

    /**
     * Private and never called, so the fields are used statically.
     */
    private R$mipmap() {
    }
}
