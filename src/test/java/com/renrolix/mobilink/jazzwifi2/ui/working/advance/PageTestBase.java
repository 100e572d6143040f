package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.home.LoginPageLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.CommonActivity;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import action.ActionType;
import host.AppHost;
import standin.ExtenderDdnsPaths;
import standin.Router;

/** Starts the router stand-in, logs in, and opens pages in CommonActivity as AccessActivity does. */
public abstract class PageTestBase {
    protected Router router;
    protected ExtenderDdnsPaths.Part part;
    private String login;

    @Before
    public void setUp() throws Exception {
        router = Router.start();
        part = router.part(ExtenderDdnsPaths.Part.class);
        MobilinkApplication.clearSessionData();
        LoginPageLayout.doLogin(RuntimeEnvironment.getApplication(), 0, "admin", "admin", (ok, code) -> login = "" + ok);
        AppHost.waitFor(() -> login != null);
        assertEquals("true", login);
    }

    @After
    public void tearDown() {
        router.stop();
    }

    /** The page of the given type, once loaded. */
    protected <T extends UpLinearLayout> T open(ActionType type, Class<T> pageType) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("CONTENT", type);
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        View page = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (page instanceof ScrollView) page = ((ScrollView) page).getChildAt(0);
        T t = pageType.cast(page);
        AppHost.waitFor(t::isLocked);
        return t;
    }
}
