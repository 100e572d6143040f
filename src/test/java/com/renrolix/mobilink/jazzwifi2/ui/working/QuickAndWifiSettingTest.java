package com.renrolix.mobilink.jazzwifi2.ui.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import action.ActionType;

/** The quick setup and Wi-Fi settings pages, opened from the home screen, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuickAndWifiSettingTest extends AppTestBase {

    @Before
    public void setUp() {
        st.ssid = "Home-Net";
        st.wifiKey = "secret-key";
        st.channel = "9";
    }

    private static void apply(LinearLayout rows) {
        rows.getChildAt(rows.getChildCount() - 1).performClick();
    }

    @Test
    public void quickSetupSavesTheWifiAndAReloadShowsIt() throws Exception {
        SettingBasicSetting page = open(ActionType.quick_setting, SettingBasicSetting.class);
        assertEquals("Home-Net", page.wifiNameEdit.getText().toString());
        assertEquals(1, page.encryptionSpinner.getSelectedItemPosition());
        assertEquals("secret-key", page.wifiPasswordEdit.getText().toString());
        assertEquals("admin", page.loginPasswordEdit.getText().toString());
        page.wifiNameEdit.setText("Office-Net");
        page.wifiPasswordEdit.setText("other-key");
        apply(page.container);
        confirm();
        waitWithClock(() -> st.ssid.equals("Office-Net"));
        assertEquals("other-key", st.wifiKey);
        assertEquals("Office-Net", open(ActionType.quick_setting, SettingBasicSetting.class).wifiNameEdit.getText().toString());
    }

    @Test
    public void quickSetupSavesAWepPasswordAsTheWepKey() throws Exception {
        st.encryption = "wep+mixed";
        SettingBasicSetting page = open(ActionType.quick_setting, SettingBasicSetting.class);
        page.wifiPasswordEdit.setText("abcde");
        apply(page.container);
        confirm();
        waitWithClock(() -> st.wifiKey.equals("abcde"));
    }

    @Test
    public void quickSetupRefusesAShortSsidThenShortPasswords() throws Exception {
        SettingBasicSetting page = open(ActionType.quick_setting, SettingBasicSetting.class);
        page.wifiNameEdit.setText("abcd");
        apply(page.container);
        assertEquals(text(R.string.rename_wifi_name_greater_than_4), ShadowToast.getTextOfLatestToast());
        page.wifiNameEdit.setText("abcde");
        page.wifiPasswordEdit.setText("1234567");
        apply(page.container);
        assertEquals(text(R.string.quick_setting_wifi_password_length_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());   // the loading dialog, no confirm
        page.encryptionSpinner.setSelection(0);   // open: no Wi-Fi password, the login password still counts
        page.loginPasswordEdit.setText("abcd");
        apply(page.container);
        assertEquals(text(R.string.modify_login_password_greater_than_4), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Home-Net", st.ssid);
    }

    @Test
    public void changingOnlyTheAdminPasswordLogsOut() throws Exception {
        SettingBasicSetting page = open(ActionType.quick_setting, SettingBasicSetting.class);
        page.loginPasswordEdit.setText("newpass");
        apply(page.container);
        waitWithClock(() -> broadcast("com.wewins.auth.lost.manual"));
        assertEquals("newpass", st.admin.password);
        assertTrue(router.liveOf("admin").isEmpty());
        assertEquals("false", doLogin("admin", "admin"));
        assertEquals("true", doLogin("admin", "newpass"));
    }

    @Test
    public void wifiSettingsShowsTheRoutersValues() throws Exception {
        SettingWifiSetting page = open(ActionType.wifi_setting, SettingWifiSetting.class);
        assertEquals("Home-Net", page.ssidEdit.getText().toString());
        assertEquals(9, page.channelSpinner.getSelectedItemPosition());
        assertEquals(4, page.encryptionSpinner.getSelectedItemPosition());
        assertEquals("secret-key", page.passwordEdit.getText().toString());
        assertTrue(page.moduleEnableRadio.isChecked());
        assertTrue(page.broadcastHiddenNo.isChecked());
        assertEquals(0, page.bandwidthSpinner.getSelectedItemPosition());
        assertEquals(9, page.clientCountSpinner.getSelectedItemPosition());
    }

    @Test
    public void wifiSettingsSavesThenTheHomeChecksAgainAndAReloadShowsIt() throws Exception {
        SettingWifiSetting page = open(ActionType.wifi_setting, SettingWifiSetting.class);
        page.ssidEdit.setText("Office-Net");
        page.channelSpinner.setSelection(3);
        page.broadcastHiddenYes.setChecked(true);
        apply(page.contentLayout);
        confirm();
        waitWithClock(() -> broadcast("com.wewins.fail.get.result"));
        assertEquals("Office-Net", st.ssid);
        assertEquals("3", st.channel);
        assertTrue(st.wifiHidden);
        page = open(ActionType.wifi_setting, SettingWifiSetting.class);
        assertEquals("Office-Net", page.ssidEdit.getText().toString());
        assertEquals(3, page.channelSpinner.getSelectedItemPosition());
        assertTrue(page.broadcastHiddenYes.isChecked());
    }

    @Test
    public void wifiSettingsRefusesAShortSsidAndAShortPassword() throws Exception {
        SettingWifiSetting page = open(ActionType.wifi_setting, SettingWifiSetting.class);
        page.ssidEdit.setText("abc");
        apply(page.contentLayout);
        assertEquals(text(R.string.shorter_name), ShadowToast.getTextOfLatestToast());
        page.ssidEdit.setText("abcd");
        page.passwordEdit.setText("1234567");
        apply(page.contentLayout);
        assertEquals(text(R.string.change8), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());   // the loading dialog, no confirm
        assertEquals("Home-Net", st.ssid);
    }

    @Test
    public void aRefusedSaveReloadsAChannelAboveElevenAsAuto() throws Exception {
        st.channel = "12";
        SettingWifiSetting page = open(ActionType.wifi_setting, SettingWifiSetting.class);
        page.ssidEdit.setText("ééééééééééééééééé");   // 34 bytes: the router refuses it
        apply(page.contentLayout);
        confirm();
        waitWithClock(() -> toasted(R.string.operationfailed));
        assertEquals(0, page.channelSpinner.getSelectedItemPosition());
        assertFalse(st.ssid.startsWith("é"));
    }
}
