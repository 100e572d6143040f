package com.renrolix.mobilink.jazzwifi2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.RetryCount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.CommonUtils;
import standin.Router;
import standin.State;

/** Logging in and out through LoginPageLayout against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageLayoutTest {
    private Router router;
    private String result;

    @Before
    public void setUp() throws Exception {
        router = Router.start();
        MobilinkApplication.clearSessionData();
    }

    @After
    public void tearDown() {
        router.stop();
    }

    private String await() throws InterruptedException {
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private String login(int type, String user, String password) throws InterruptedException {
        result = null;
        LoginPageLayout.doLogin(RuntimeEnvironment.getApplication(), type, user, password, (ok, code) -> result = ok + " " + code);
        return await();
    }

    private static R2ApiService api() {
        return RetrofitRxJavaHelper.api();
    }

    private int retriesLeft() {
        RetryCount count = new RetryCount();
        count.setTypeAdmin();
        return api().loginRetryCount(CommonUtils.toJsonBody(count)).blockingFirst().getInputCount();
    }

    @Test
    public void adminLogsIn() throws Exception {
        assertEquals("true 3", login(0, "admin", "admin"));
        assertEquals(0, (int) api().refreshTime().blockingFirst().result);
    }

    @Test
    public void sdcardUserLogsIn() throws Exception {
        assertEquals("true 3", login(1, "sdcard", "sdcard"));
        assertEquals(1, router.liveOf("sdcard").size());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        login(0, "admin", "admin");
        result = null;
        LoginPageLayout.doLogout(RuntimeEnvironment.getApplication(), (ok, code) -> result = ok + " " + code);
        assertEquals("true ", await());
        assertTrue(api().refreshTime().blockingFirst().logoutedFailedGetResult());
    }

    @Test
    public void lockoutAnswersUntilItRunsOut() throws Exception {
        for (int i = 0; i < State.RETRIES; i++) login(0, "admin", "wrong");
        assertEquals(0, retriesLeft());
        assertEquals("false 6", login(0, "admin", "admin"));
        router.advance(State.LOCK_SECONDS);
        assertEquals("true 3", login(0, "admin", "admin"));
    }
}
