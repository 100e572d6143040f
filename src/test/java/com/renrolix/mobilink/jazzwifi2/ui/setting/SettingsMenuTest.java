/*
 * Drives the settings menu, the advanced menu and the drawer's client and web-page rows from a
 * logged-in home screen. tapRow is the single entry point for taps: it finds the tapped list,
 * clicks one row, and hands back whatever activity that click started. Most tests replay that
 * intent through start to reach the next screen. Tests that need session or client changes mutate
 * the shared router object and then wait on the main looper for the UI to catch up.
 */
package com.renrolix.mobilink.jazzwifi2.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.ui.working.CommonActivity;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter.UserListIpMAC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import action.ActionType;
import host.AppHost;
import model.ClientEntry;
import standin.State;

/** The settings menus, their pages and the drawer's clients and web-page items, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        loggedInHome();
    }

    /** Taps one item of the activity's list (drawer or menu) and returns what it started. */
    private Intent tapRow(Activity activity, int position) throws Exception {
        // Runs before every tap, so consecutive taps inside one test behave like separate user
        // taps.
        pastTapGuard();
        // Menus built on a RecyclerView are found in the given activity; when none exists, the
        // click falls back to the ListView in the home window, which is how the drawer rows are
        // reached.
        RecyclerView rows = find(activity.getWindow().getDecorView(), RecyclerView.class);
        if (rows != null) rows.scrollToPosition(position);
        // Letting the looper run for a second lays out the scrolled row; without it,
        // findViewHolderForAdapterPosition can return null for rows that were off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (rows == null) {
            shadowOf(find(home.getWindow().getDecorView(), ListView.class)).performItemClick(position);
        } else {
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        // Returns null when the tap showed something other than an activity, such as the restart
        // confirmation dialog.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> names(List<ClientEntry> clients) {
        List<String> names = new ArrayList<>();
        for (ClientEntry c : clients) names.add(c.name + " " + c.ip + " " + c.mac);
        return names;
    }

    @Test
    public void settingsMenuRowsOpenTheirPagesAndTheAdvancedMenu() throws Exception {
        SettingActivity menu = start(SettingActivity.class, tapRow(home, 2));
        // Array index equals menu row; the null at index 7 marks the advanced row, which opens
        // SettingAdvanceActivity instead of a CommonActivity page.
        ActionType[] pages = {ActionType.quick_setting, ActionType.wifi_setting, ActionType.wifi_extender,
                ActionType.network_setting, ActionType.network_operators_setting, ActionType.admin_setting,
                ActionType.storage_setting, null, ActionType.device_information};
        for (int row = 0; row < pages.length; row++) {
            Intent intent = tapRow(menu, row);
            if (pages[row] == null) {
                assertEquals(SettingAdvanceActivity.class.getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
                // The "CONTENT" extra carries the ActionType that tells CommonActivity which page
                // to build.
                assertEquals(pages[row], intent.getSerializableExtra("CONTENT"));
            }
        }
        // Feeds the up-button id straight into the menu handler rather than going through the
        // toolbar.
        menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void advancedMenuRowsOpenTheirPages() throws Exception {
        SettingAdvanceActivity menu = start(SettingAdvanceActivity.class, tapRow(start(SettingActivity.class, tapRow(home, 2)), 7));
        ActionType[] pages = {ActionType.dhcp_setting, ActionType.mac_filter_setting, ActionType.ip_filter_setting,
                ActionType.url_filter_setting, ActionType.port_filter_setting, ActionType.port_forward_setting,
                ActionType.ddns_setting_page, ActionType.wps_setting_page};
        for (int row = 0; row < pages.length; row++) {
            Intent intent = tapRow(menu, row);
            assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[row], intent.getSerializableExtra("CONTENT"));
        }
        View window = menu.getWindow().getDecorView();   // a swipe to the right slides the menu out and closes it
        // Each pair is an action and an x position; x grows 20 → 100 → 250 → 300 at a fixed y of
        // 200, which is a rightward drag across the window.
        int[][] swipe = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 300}};
        for (int[] e : swipe) window.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));   // a frame
        assertTrue(menu.isFinishing());
    }

    @Test
    public void restartDeviceConfirmedRebootsAndClosesTheMenus() throws Exception {
        SettingActivity menu = start(SettingActivity.class, tapRow(home, 2));
        SettingAdvanceActivity advanced = start(SettingAdvanceActivity.class, tapRow(menu, 7));
        // Row 9 starts no activity, so the intent is null; the tap opens a confirmation dialog,
        // and its positive button is pressed next.
        assertNull(tapRow(menu, 9));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Rebooting must finish both open menus, and the router must then hold no live admin
        // session.
        AppHost.waitFor(() -> menu.isFinishing() && advanced.isFinishing());
        assertTrue(router.liveOf("admin").isEmpty());
    }

    @Test
    @Config(qualifiers = "h1000dp")   // all eight rows on screen
    public void deviceInformationShowsTheRoutersValues() throws Exception {
        State st = router.state;
        CommonActivity page = start(CommonActivity.class, tapRow(start(SettingActivity.class, tapRow(home, 2)), 8));
        // Device values arrive asynchronously, so the test waits for the IMSI to appear before
        // checking the other fields all at once.
        AppHost.waitFor(() -> AppHost.visibleTexts(page.getWindow().getDecorView()).contains(st.imsi));
        assertTrue(AppHost.visibleTexts(page.getWindow().getDecorView()).containsAll(List.of(st.phoneNumber,
                "WEB_1.2", st.swVersion, "HW_A1", st.imei, "0A:1B:2C:3D:4E:5F", st.wanIp)));
    }

    @Test
    public void clientListFollowsTheRouterUntilThePageCloses() throws Exception {
        List<State.Client> clients = router.state.clients;
        // A controller is used instead of start so the test can later drive pause, stop and
        // destroy itself.
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class, tapRow(home, 0)).setup();
        UserListIpMAC list = find(page.get().getWindow().getDecorView(), UserListIpMAC.class);
        AppHost.waitFor(() -> list.items.size() == 2);
        assertEquals(List.of("laptop 192.168.1.100 02:00:00:00:00:01", "phone 192.168.1.101 02:00:00:00:00:02"), names(list.items));
        // The shared client list is changed only while holding the router's monitor, both here and
        // when the tablet is added below.
        synchronized (router) { clients.remove(0); }
        AppHost.waitFor(() -> list.items.size() == 1);
        assertEquals("phone", list.items.get(0).name);
        page.pause().stop().destroy();
        synchronized (router) { clients.add(new State.Client("tablet", "192.168.1.103", "02:00:00:00:00:04", "wifi")); }
        // Real time is allowed to pass after destroy, and then posted main-thread work is run; the
        // list still holding one entry shows the closed page stopped following the router.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.items.size());
    }

    @Test
    public void webPageItemOpensTheRoutersAddress() throws Exception {
        // Drawer row 3 hands the router's address to an external viewer as an ACTION_VIEW intent
        // with an http URL.
        Intent intent = tapRow(home, 3);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://" + router.address(), intent.getDataString());
    }

    @Test
    public void lostSessionClosesTheOpenPage() throws Exception {
        SettingActivity menu = start(SettingActivity.class, tapRow(home, 2));
        // Every live admin session is ended before page 8 opens. The page's first request then
        // meets a lost session, so both the page and the menu finish while home stays open.
        router.liveOf("admin").forEach(router::end);
        CommonActivity page = start(CommonActivity.class, tapRow(menu, 8));
        AppHost.waitFor(() -> page.isFinishing() && menu.isFinishing());
        assertFalse(home.isFinishing());
    }
}
