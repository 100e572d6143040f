package com.renrolix.mobilink.jazzwifi2.ui.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.home.LoginPageLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import action.ActionType;
import standin.Router;
import standin.State;

/** The admin and storage pages in CommonActivity against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminAndStorageSettingTest {
    private Router router;
    private State st;
    private String login;

    @Before
    public void setUp() throws Exception {
        router = Router.start();
        st = router.state;
        MobilinkApplication.clearSessionData();
        assertEquals("true", login("admin", "admin"));
    }

    @After
    public void tearDown() {
        router.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private String login(String user, String password) throws InterruptedException {
        login = null;
        LoginPageLayout.doLogin(RuntimeEnvironment.getApplication(), 0, user, password, (ok, code) -> login = "" + ok);
        await(() -> login != null);
        return login;
    }

    private <T extends UpLinearLayout> T open(ActionType type, Class<T> pageType) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("CONTENT", type);
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        T page = pageType.cast(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        await(page::isLocked);
        return page;
    }

    /** Admin rows end with the Save row, a divider and the reboot / factory-reset row. */
    private static View adminButton(SettingAdminSetting page, int fromEnd, int index) {
        return ((ViewGroup) page.container.getChildAt(page.container.getChildCount() - fromEnd)).getChildAt(index);
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private boolean toasted(int id) {
        return RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    private boolean broadcast(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void adminShowsTheRoutersValues() throws Exception {
        st.admin.totalTime = 600;
        SettingAdminSetting page = open(ActionType.admin_setting, SettingAdminSetting.class);
        assertEquals("admin", page.usernameEdit.getText().toString());
        assertEquals("admin", page.passwordEdit.getText().toString());
        assertEquals(2, page.userTimeSpinner.getSelectedItemPosition());
        assertEquals(1, page.sleepSpinner.getSelectedItemPosition());
    }

    @Test
    public void adminSavesTimeoutAndSleepTwiceAndAReloadShowsThem() throws Exception {
        SettingAdminSetting page = open(ActionType.admin_setting, SettingAdminSetting.class);
        page.userTimeSpinner.setSelection(3);
        adminButton(page, 3, 0).performClick();
        await(() -> st.admin.totalTime == 900 && toasted(R.string.operation_succeeds));
        ShadowToast.reset();
        page.sleepSpinner.setSelection(4);
        adminButton(page, 3, 0).performClick();
        await(() -> toasted(R.string.operation_succeeds));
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
        await(() -> router.liveOf("admin").isEmpty() && broadcast("com.wewins.webserver.auth.lost.auto"));
        assertEquals("false", login("admin", "admin"));
        assertEquals("true", login("owner", "secret"));
    }

    @Test
    public void adminRefusesAShortUserName() throws Exception {
        SettingAdminSetting page = open(ActionType.admin_setting, SettingAdminSetting.class);
        page.usernameEdit.setText("abcd");
        adminButton(page, 3, 0).performClick();
        assertTrue(toasted(R.string.adminsetting_loginusername_errorshort));
        assertEquals("admin", st.admin.username);
    }

    @Test
    public void rebootAndFactoryResetReachTheRouter() throws Exception {
        st.ssid = "Changed";
        View reboot = adminButton(open(ActionType.admin_setting, SettingAdminSetting.class), 1, 0);
        assertEquals(View.INVISIBLE, reboot.getVisibility());
        reboot.performClick();
        confirm();
        await(() -> router.liveOf("admin").isEmpty());
        assertEquals("Changed", st.ssid);
        assertEquals("true", login("admin", "admin"));
        adminButton(open(ActionType.admin_setting, SettingAdminSetting.class), 1, 1).performClick();
        confirm();
        await(() -> "StandIn-WiFi".equals(st.ssid) && router.liveOf("admin").isEmpty());
    }

    @Test
    public void storageSavesTheAccount() throws Exception {
        SettingStorageSetting page = open(ActionType.storage_setting, SettingStorageSetting.class);
        assertEquals("sdcard", page.usernameInput.getText().toString());
        page.usernameInput.setText("share");
        page.passwordInput.setText("secret");
        page.formLayout.getChildAt(page.formLayout.getChildCount() - 1).performClick();
        await(() -> "share".equals(st.sdcard.username) && toasted(R.string.operation_succeeds));
        assertEquals("secret", st.sdcard.password);
        assertFalse(router.liveOf("admin").isEmpty());
    }

    @Test
    public void storageModeChangeConfirmedReboots() throws Exception {
        SettingStorageSetting page = open(ActionType.storage_setting, SettingStorageSetting.class);
        assertEquals(0, page.storageModeSpinner.getSelectedItemPosition());
        page.storageModeSpinner.setSelection(1);
        page.formLayout.getChildAt(page.formLayout.getChildCount() - 1).performClick();
        confirm();
        await(() -> broadcast("broadcast_action.reboot_device"));
        assertEquals(1, st.sdMode);
        assertTrue(router.liveOf("admin").isEmpty());
    }
}
