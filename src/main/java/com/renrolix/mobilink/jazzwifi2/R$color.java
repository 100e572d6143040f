/*
 * Lists integer ids of color resources, which code turns into real color values at runtime through
 * Resources or ContextCompat getColor. Each field is a static final int set from a literal, so it
 * is a compile-time constant that Java copies into every class that reads it; a changed value
 * reaches a caller only when that caller is recompiled. The class is final and its one constructor
 * is private and never called, so it is used only through its static fields.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$color {
    public static final int alert_button_bg = 2131099675;
    public static final int alert_text = 2131099676;
    public static final int alert_view_bg_press = 2131099677;
    public static final int bg_splash = 2131099684;
    /**
     * The value is a resource id, not an ARGB color: passing 2131099685 straight to setColor or
     * setTextColor would paint whatever color those bits form instead of the color stored under
     * this resource.
     */
    public static final int black = 2131099685;
    public static final int blue = 2131099686;
    public static final int colorAccent = 2131099700;
    public static final int colorBlack = 2131099701;
    public static final int colorLightWhite = 2131099702;
    public static final int colorPrimary = 2131099703;
    public static final int colorPrimaryDark = 2131099704;
    public static final int colorWhite = 2131099705;
    public static final int gray_d = 2131099752;
    public static final int gray_da = 2131099753;
    public static final int gray_dar = 2131099754;
    public static final int gray_dark = 2131099755;
    public static final int login_btn_bg_disable = 2131099758;
    public static final int login_btn_bg_normal = 2131099759;
    public static final int login_btn_bg_press = 2131099760;
    public static final int login_edit_image_bg = 2131099761;
    public static final int login_edit_input_bg_normal = 2131099762;
    public static final int login_edit_input_bg_press = 2131099763;
    public static final int login_edit_text = 2131099764;
    public static final int main_grid_item_bg_normal = 2131099765;
    public static final int main_grid_item_bg_press = 2131099766;
    public static final int main_grid_item_text = 2131099767;
    public static final int main_list_item_bg = 2131099768;
    public static final int main_logo_log_text_tail_off = 2131099769;
    public static final int main_logo_log_text_tail_on = 2131099770;
    public static final int main_mat = 2131099771;
    public static final int main_menu_bg = 2131099772;
    public static final int main_menu_items = 2131099773;
    public static final int main_menu_session = 2131099774;
    public static final int main_slide_menu_ussd_normal = 2131099775;
    public static final int main_slide_menu_ussd_press = 2131099776;
    public static final int normal_text = 2131099862;
    public static final int orange = 2131099865;
    public static final int pop_btn_text = 2131099870;
    public static final int purple_200 = 2131099879;
    public static final int purple_500 = 2131099880;
    public static final int purple_700 = 2131099881;
    public static final int red_d = 2131099883;
    public static final int red_da = 2131099884;
    public static final int red_dar = 2131099885;
    public static final int red_dark = 2131099886;
    public static final int smart_blue = 2131099893;
    public static final int smart_button_red = 2131099894;
    public static final int smart_light_red = 2131099895;
    public static final int teal_200 = 2131099902;
    public static final int teal_700 = 2131099903;
    public static final int title_bar_solid = 2131099906;
    public static final int title_bar_solid_shadow = 2131099907;
    /**
     * Shares its name with R$drawable.translate but holds a different int (2131099910 against
     * 2131230919), so the two name different resources and cannot be swapped for each other.
     */
    public static final int translate = 2131099910;
    public static final int white = 2131099911;
    public static final int yellow_d = 2131099912;
    public static final int yellow_da = 2131099913;
    public static final int yellow_dar = 2131099914;
    public static final int yellow_dark = 2131099915;

    /**
     * Private and never called, so no instance exists and the fields are read as R$color.name.
     */
    private R$color() {
    }
}
