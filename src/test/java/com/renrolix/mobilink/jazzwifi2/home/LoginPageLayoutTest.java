package com.renrolix.mobilink.jazzwifi2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.RetryCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.CommonUtils;
import host.AppHost;
import standin.State;

/** Logging in and out through LoginPageLayout against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageLayoutTest extends AppTestBase {
    private String result;

    private String await() throws InterruptedException {
        AppHost.waitFor(() -> result != null);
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
