/*
 * Lists integer ids of style and theme resources, applied at runtime through setTheme, dialog
 * constructors that take a theme id, or setAnimationStyle on a popup window. An id is resolved
 * against the running package's resources, and a theme set with setTheme affects only views
 * inflated after it, so it has to come before setContentView.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$style {
    public static final int AlertDialogCustom = 2131886082;
    public static final int AlertDialogCustomMetro = 2131886083;
    public static final int AlertTheme_Normal = 2131886084;
    public static final int AlertTheme_Normal_USSD = 2131886085;
    public static final int AppTheme_MyDrawerArrowStyle = 2131886092;
    public static final int AppTheme_Normal = 2131886093;
    public static final int AppTheme_Swipe = 2131886094;
    public static final int Dialog = 2131886318;
    public static final int Dialog_NoFrameDialog = 2131886319;
    public static final int MetroBaseTheme = 2131886331;
    public static final int SplashTheme = 2131886384;
    public static final int Theme_Mobilink = 2131886557;
    public static final int Theme_Mobilink_AppBarOverlay = 2131886558;
    public static final int Theme_Mobilink_NoActionBar = 2131886559;
    public static final int Theme_Mobilink_PopupOverlay = 2131886560;
    public static final int bubble_dialog = 2131886816;
    public static final int popwindow_anim_style_wifi_guest = 2131886817;

    private R$style() {
    }
}
