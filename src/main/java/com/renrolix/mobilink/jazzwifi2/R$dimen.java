/*
 * Holds integer ids of dimension resources; the sizes and units themselves live in the resources
 * and are read at runtime, for example by getDimensionPixelSize, which converts to whole pixels
 * for the current screen density. Like the other resource holders here, it is a final class of
 * compile-time int constants with a private constructor.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$dimen {
    public static final int fab_margin = 2131165329;
    /**
     * Ids that share a prefix such as font_size_ are separate resources; their numbers only
     * identify them and say nothing about the sizes, so 2131165333 being below 2131165339 implies
     * no ordering between font_size_large and font_size_xlarge_high.
     */
    public static final int font_size_large = 2131165333;
    public static final int font_size_large_high = 2131165334;
    public static final int font_size_normal = 2131165335;
    public static final int font_size_normal_high = 2131165336;
    public static final int font_size_small = 2131165337;
    public static final int font_size_tiny = 2131165338;
    public static final int font_size_xlarge_high = 2131165339;
    public static final int login_page_image_size_other = 2131165350;
    public static final int login_page_image_size_user_pwd = 2131165351;
    public static final int main_page_content_item_pic_height = 2131165352;
    public static final int main_page_content_item_pic_width = 2131165353;
    public static final int main_page_menu_content_toppic_height = 2131165354;
    public static final int main_page_menu_content_toppic_width = 2131165355;
    public static final int margin_left = 2131165356;
    public static final int margin_left_double = 2131165357;
    public static final int margin_left_double2 = 2131165358;
    public static final int margin_top = 2131165359;
    public static final int margin_top_double = 2131165360;
    public static final int margin_top_double2 = 2131165361;
    public static final int margin_top_double3 = 2131165362;
    public static final int margin_top_double4 = 2131165363;
    public static final int padding_left = 2131165609;
    public static final int padding_left_double = 2131165610;
    public static final int padding_left_double2 = 2131165611;
    public static final int padding_top_bottom = 2131165612;
    public static final int padding_top_bottom_double = 2131165613;
    public static final int padding_top_bottom_double2 = 2131165614;
    public static final int status_area_padding = 2131165615;
    public static final int status_area_small_gap = 2131165616;
    public static final int title_bar_4g_height = 2131165629;
    public static final int title_bar_jazz_height = 2131165630;
    public static final int title_bar_jazz_width = 2131165631;
    public static final int title_bar_menu_height = 2131165632;
    public static final int title_bar_menu_padding_left_right = 2131165633;
    public static final int title_bar_menu_padding_top_bottom = 2131165634;
    public static final int title_bar_menu_width = 2131165635;
    public static final int title_bar_super4g_padding_right = 2131165636;

    /**
     * Never called, which leaves the class as a namespace for its constants.
     */
    private R$dimen() {
    }
}
