/*
 * Opens the admin and storage pages from the home screen against the router object and saves
 * through their buttons. Each test checks the router's state, toasts and broadcasts afterwards.
 * The admin page's buttons are found by counting rows back from the end of its container. Saves
 * that change credentials, reset the device or switch the storage mode are expected to drop the
 * admin session. A plain storage account save keeps the session.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import action.ActionType;
import host.AppHost;
import loading.LoadingDialog;

/** The admin and storage pages, opened from the home screen, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminAndStorageSettingTest extends AppTestBase {

    /** Admin rows end with the Save row, a divider and the reboot / factory-reset row. */
    private static View adminButton(SettingAdminSetting page, int fromEnd, int index) {
        // fromEnd 3 lands on the Save row, and fromEnd 1 on the last row, where index 1 is factory
        // reset; this depends on the row order staying fixed.
        return ((ViewGroup) page.container.getChildAt(page.container.getChildCount() - fromEnd)).getChildAt(index);
    }

    @Test
    public void adminSavesTimeoutAndSleepTwiceAndAReloadShowsThem() throws Exception {
        // A timeout of 600 shows as spinner position 2; picking position 3 and saving writes 900.
        st.admin.totalTime = 600;
        SettingAdminSetting page = open(ActionType.admin_setting, SettingAdminSetting.class);
        assertEquals("admin", page.usernameEdit.getText().toString());
        assertEquals("admin", page.passwordEdit.getText().toString());
        assertEquals(2, page.userTimeSpinner.getSelectedItemPosition());
        assertEquals(1, page.sleepSpinner.getSelectedItemPosition());
        page.userTimeSpinner.setSelection(3);
        adminButton(page, 3, 0).performClick();
        AppHost.waitFor(() -> st.admin.totalTime == 900 && toasted(R.string.operation_succeeds));
        // Clearing toasts keeps the second wait from being met by the first save's success toast.
        ShadowToast.reset();
        page.sleepSpinner.setSelection(4);
        adminButton(page, 3, 0).performClick();
        AppHost.waitFor(() -> toasted(R.string.operation_succeeds));
        // A freshly opened page reads both values back from the router, so it proves the saves
        // persisted.
        page = open(ActionType.admin_setting, SettingAdminSetting.class);
        assertEquals(3, page.userTimeSpinner.getSelectedItemPosition());
        assertEquals(4, page.sleepSpinner.getSelectedItemPosition());
    }

    @Test
    public void adminNewCredentialsLogOutAndLogInAgain() throws Exception {
        SettingAdminSetting page = open(ActionType.admin_setting, SettingAdminSetting.class);
        page.usernameEdit.setText("owner");
        page.passwordEdit.setText("secret");
        adminButton(page, 3, 0).performClick();
        // New credentials must end the admin session and raise the auth-lost broadcast; afterwards
        // the old login returns "false" and the new one returns "true".
        AppHost.waitFor(() -> router.liveOf("admin").isEmpty() && broadcast("com.wewins.webserver.auth.lost.auto"));
        assertEquals("false", doLogin("admin", "admin"));
        assertEquals("true", doLogin("owner", "secret"));
    }

    @Test
    public void adminRefusesAShortUserName() throws Exception {
        SettingAdminSetting page = open(ActionType.admin_setting, SettingAdminSetting.class);
        // A four-character name is refused with a toast before anything reaches the router, so the
        // username stays "admin".
        page.usernameEdit.setText("abcd");
        adminButton(page, 3, 0).performClick();
        assertTrue(toasted(R.string.adminsetting_loginusername_errorshort));
        assertEquals("admin", st.admin.username);
    }

    @Test
    public void factoryResetReachesTheRouter() throws Exception {
        // The SSID is moved off the router's default so the wait can see the reset restore it.
        st.ssid = "Changed";
        adminButton(open(ActionType.admin_setting, SettingAdminSetting.class), 1, 1).performClick();
        confirm();
        AppHost.waitFor(() -> "StandIn-WiFi".equals(st.ssid) && router.liveOf("admin").isEmpty());
    }

    @Test
    public void storageSavesTheAccount() throws Exception {
        SettingStorageSetting page = open(ActionType.storage_setting, SettingStorageSetting.class);
        assertEquals("sdcard", page.usernameInput.getText().toString());
        page.usernameInput.setText("share");
        page.passwordInput.setText("secret");
        page.formLayout.getChildAt(page.formLayout.getChildCount() - 1).performClick();
        AppHost.waitFor(() -> "share".equals(st.sdcard.username) && toasted(R.string.operation_succeeds));
        assertEquals("secret", st.sdcard.password);
        // Unlike a credential change, a storage account save leaves the admin session alive.
        assertFalse(router.liveOf("admin").isEmpty());
    }

    @Test
    public void storageSaveThatFailsEndsTheWait() throws Exception {
        SettingStorageSetting page = open(ActionType.storage_setting, SettingStorageSetting.class);
        // The handler for this route throws, so the save fails on the router side. The page must
        // still show the failure toast, dismiss the loading dialog and be ready again.
        router.on("sdcard/set_sd_mode", (req, s) -> { throw new IllegalStateException("router failure"); });
        page.passwordInput.setText("secret");
        page.formLayout.getChildAt(page.formLayout.getChildCount() - 1).performClick();
        AppHost.waitFor(() -> toasted(R.string.operationfailed));
        assertNull(LoadingDialog.getDialog());
        assertTrue(page.isReady());
        assertFalse(ShadowToast.showedToast(text(R.string.operation_succeeds)));
    }

    @Test
    public void storageModeChangeConfirmedReboots() throws Exception {
        SettingStorageSetting page = open(ActionType.storage_setting, SettingStorageSetting.class);
        assertEquals(0, page.storageModeSpinner.getSelectedItemPosition());
        page.storageModeSpinner.setSelection(1);
        // Changing the mode from 0 to 1 asks for confirmation; confirming writes the mode,
        // broadcasts a reboot and ends the admin session.
        page.formLayout.getChildAt(page.formLayout.getChildCount() - 1).performClick();
        confirm();
        AppHost.waitFor(() -> broadcast("broadcast_action.reboot_device"));
        assertEquals(1, st.sdMode);
        assertTrue(router.liveOf("admin").isEmpty());
    }
}
