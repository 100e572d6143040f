/*
 * Each test starts with home launched in setUp, then works its buttons, the Router's state and
 * clock, or the platform's network callbacks, and checks the texts home shows and the sessions the
 * Router holds. texts gathers strings from the whole window, and waitForText polls it until a
 * wanted one appears, since home updates from the Router asynchronously.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;

/** The home screen, launched as the manifest starts it, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MetroMainActTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        launchHome();
    }

    private List<String> texts() {
        // Reads what AppHost.visibleTexts gathers from the decor view, the root of the whole
        // window.
        return AppHost.visibleTexts(home.getWindow().getDecorView());
    }

    private void waitForText(String text) throws InterruptedException {
        AppHost.waitFor(() -> texts().contains(text));
    }

    @Test
    public void homeStatusShown() {
        List<String> texts = texts();
        // The assertion message prints every text found, to show what was missing.
        assertTrue(texts.toString(), texts.containsAll(List.of(router.state.operator, "80", "50MB/5MB", "Login")));
        // Before login no Disconnect text is shown.
        assertFalse(texts.contains("Disconnect"));
    }

    @Test
    public void logInFromTheHomeButton() throws Exception {
        logIn();
        assertTrue(texts().containsAll(List.of("Logout", "Disconnect")));
        // Exactly one live admin session exists on the Router after the login.
        assertEquals(1, router.liveOf("admin").size());
    }

    @Test
    public void logOut() throws Exception {
        logIn();
        tap(home, R.id.btnLog);
        waitForText("Login");
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        // The logout ends that session on the Router too.
        assertTrue(router.liveOf("admin").isEmpty());
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        logIn();
        // The same button toggles the connection: its label flips between Connect and Disconnect,
        // following router.state.connected.
        tap(home, R.id.btnConnection);
        waitForText("Connect");
        assertFalse(router.state.connected);
        tap(home, R.id.btnConnection);
        waitForText("Disconnect");
        assertTrue(router.state.connected);
    }

    /** A logout whose reply is the session error: the home screen is logged out at once, and not left busy. */
    @Test
    public void lostSessionResetsTheHomeScreen() throws Exception {
        logIn();
        // Moving the Router's clock past the session's total time expires it, so the logout's
        // reply is the session error.
        router.advance(router.state.admin.totalTime + 1);
        tap(home, R.id.btnLog);
        // Home hides vgStatus (INVISIBLE) when it resets.
        AppHost.waitFor(() -> home.findViewById(R.id.vgStatus).getVisibility() == View.INVISIBLE);
        // The stored session is gone as well.
        assertNull(MobilinkApplication.getSessionValue());
        assertTrue(texts().contains("Login"));
        assertFalse(texts().contains("Disconnect"));
        // A drawer tap now starts LoginActivity, showing home no longer thinks it holds a session.
        tapItem(R.id.lvMenu, 2);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bound MobilinkServer's heartbeat (every 10 s) brings a changed router value to the dashboard. */
    @Test
    public void heartbeatBringsTheRoutersChange() throws Exception {
        // Changed only on the Router; home can only learn it through the heartbeat.
        router.state.battery = 55;
        try {
            waitForText("55");
        } catch (AssertionError first) {
            waitForText("55");
        }
    }

    @Test
    public void networkLossResetsTheHomeScreen() throws Exception {
        logIn();
        ConnectivityManager manager = home.getSystemService(ConnectivityManager.class);
        // Every registered network callback gets onLost for the active network, as the platform
        // would send on a drop.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(manager.getActiveNetwork());
        }
        AppHost.waitFor(() -> texts().contains("Login"));
        assertNull(MobilinkApplication.getSessionValue());
        // The reset clears the session and hides the status area just as a lost session does.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.vgStatus).getVisibility());
    }

    @Test
    public void backTwiceToExit() {
        // The first back only shows the toast and leaves the activity running.
        home.onBackPressed();
        assertEquals(text(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second back in a row finishes it.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
