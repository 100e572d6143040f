package com.renrolix.mobilink.jazzwifi2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        return AppHost.visibleTexts(home.getWindow().getDecorView());
    }

    private void waitForText(String text) throws InterruptedException {
        AppHost.waitFor(() -> texts().contains(text));
    }

    @Test
    public void homeStatusShown() {
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(List.of(router.state.operator, "80", "50MB/5MB", "Login")));
        assertFalse(texts.contains("Disconnect"));
    }

    @Test
    public void logInFromTheHomeButton() throws Exception {
        logIn();
        assertTrue(texts().containsAll(List.of("Logout", "Disconnect")));
        assertEquals(1, router.liveOf("admin").size());
    }

    @Test
    public void logOut() throws Exception {
        logIn();
        tap(home, R.id.btnLog);
        waitForText("Login");
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(router.liveOf("admin").isEmpty());
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        logIn();
        tap(home, R.id.btnConnection);
        waitForText("Connect");
        assertFalse(router.state.connected);
        tap(home, R.id.btnConnection);
        waitForText("Disconnect");
        assertTrue(router.state.connected);
    }

    @Test
    public void lostSessionResetsTheHomeScreen() throws Exception {
        logIn();
        router.advance(router.state.admin.totalTime + 1);
        tap(home, R.id.btnConnection);
        AppHost.waitFor(() -> home.findViewById(R.id.vgStatus).getVisibility() == View.INVISIBLE);
        assertFalse(texts().contains("Disconnect"));
        assertNull(MobilinkApplication.getSessionValue());
    }
}
