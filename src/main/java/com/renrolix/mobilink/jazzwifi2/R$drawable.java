/*
 * Lists integer ids of drawable resources, which views load at runtime through setImageResource,
 * setBackgroundResource or ContextCompat.getDrawable. An int names a resource rather than holding
 * image data, so resolving it needs a Context and throws Resources.NotFoundException if the
 * running package has no resource with that id. The class is final and has only static final int
 * fields, which Java inlines into the code that uses them.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$drawable {
    /**
     * Entries with a shared stem, such as bg_btn_custom, bg_btn_custom_pressdown and
     * bg_btn_custom_pressup, are distinct ids; each int resolves only its own resource.
     */
    public static final int bg_btn_custom = 2131230808;
    public static final int bg_btn_custom_pressdown = 2131230809;
    public static final int bg_btn_custom_pressup = 2131230810;
    public static final int bg_btn_pop_send = 2131230811;
    public static final int bg_edit_edittext_charge = 2131230812;
    public static final int bg_edit_edittext_charge_focus = 2131230813;
    public static final int bg_edit_edittext_charge_normal = 2131230814;
    public static final int bg_main_gridview_item = 2131230815;
    public static final int bg_page_login_edit = 2131230816;
    public static final int bg_window_normal = 2131230817;
    public static final int bg_window_swipe = 2131230818;
    public static final int border_light_red_content_trans = 2131230819;
    public static final int btn_blue1 = 2131230820;
    public static final int btn_blue1_normal = 2131230821;
    public static final int btn_blue1_pressed = 2131230822;
    public static final int btn_update = 2131230831;
    public static final int btn_update_normal = 2131230832;
    public static final int btn_update_press = 2131230833;
    public static final int btn_ussd_pop_append = 2131230834;
    public static final int btn_ussd_pop_append_disable = 2131230835;
    public static final int btn_ussd_pop_append_normal = 2131230836;
    public static final int btn_ussd_pop_append_press = 2131230837;
    public static final int cbx_login_button = 2131230838;
    public static final int edit_cursor_color = 2131230844;
    public static final int edit_edittext_charge_cursor_color = 2131230845;
    public static final int fota_download_progress_bar = 2131230847;
    public static final int grid_check_on = 2131230848;
    public static final int ic_action_wifidisk_base_folder = 2131230849;
    public static final int ic_action_wifidisk_cancel = 2131230850;
    public static final int ic_action_wifidisk_delete = 2131230851;
    public static final int ic_action_wifidisk_download = 2131230852;
    public static final int ic_action_wifidisk_list = 2131230853;
    public static final int ic_action_wifidisk_list_normal = 2131230854;
    public static final int ic_action_wifidisk_list_press = 2131230855;
    public static final int ic_action_wifidisk_rename = 2131230856;
    public static final int ic_action_wifidisk_search = 2131230857;
    public static final int ic_action_wifidisk_select_all = 2131230858;
    public static final int ic_action_wifisearch = 2131230859;
    public static final int ic_launcher_background = 2131230862;
    public static final int ic_launcher_background2 = 2131230863;
    public static final int ic_launcher_foreground = 2131230864;
    public static final int icon_login_psw = 2131230870;
    public static final int login_input = 2131230871;
    public static final int pop_btn_text_disable = 2131230905;
    public static final int pop_btn_text_focused = 2131230906;
    public static final int pop_btn_text_normal = 2131230907;
    public static final int red_bg_solid = 2131230908;
    public static final int red_bg_solid_disable = 2131230909;
    public static final int red_bg_solid_pressed = 2131230910;
    public static final int red_bg_solid_selector = 2131230911;
    public static final int round_tran2 = 2131230912;
    public static final int sms_unreadmessage = 2131230913;
    public static final int square_border = 2131230914;
    public static final int text_shape_update = 2131230916;
    /**
     * Differs from R$color.translate, so a drawable lookup has to use this value, 2131230919;
     * passing 2131099910 from the color class names the color resource, not this one.
     */
    public static final int translate = 2131230919;
    public static final int wifi_disk_d_u = 2131230920;

    /**
     * Private so the class cannot be instantiated; its fields are reached statically.
     */
    private R$drawable() {
    }
}
