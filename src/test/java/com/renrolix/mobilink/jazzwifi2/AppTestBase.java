/*
 * Gives each Robolectric test a fresh Router and a cleared session, and drives the app through
 * real taps and intents, polling with AppHost.waitFor until asynchronous results arrive. The
 * helpers depend on order: logIn and open need home launched first, and startedPage consumes the
 * intent that home started last, so an intent left queued would be taken as the page. Every
 * CommonActivity built is recorded so stopRouter can destroy it before stopping AppHost and the
 * Router.
 */
package com.renrolix.mobilink.jazzwifi2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.home.LoginActivity;
import com.renrolix.mobilink.jazzwifi2.home.LoginPageLayout;
import com.renrolix.mobilink.jazzwifi2.home.MetroMainAct;
import com.renrolix.mobilink.jazzwifi2.ui.working.CommonActivity;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import action.ActionType;
import app.util.ClickDebouncer;
import host.AppHost;
import loading.LoadingDialog;
import standin.Router;
import standin.State;

/**
 * Starts the router stand-in for each test and drives the app from its launcher as a user does: the home screen
 * (MetroMainAct, launched through AppHost), the admin login from its login button, the pages opened by the home
 * screen's own route (requestPageNoCheck, as the drawer and the settings menus open them) in CommonActivity.
 * Closes the pages, the home screen's service and the stand-in after the test.
 */
public abstract class AppTestBase {
    /**
     * Tests change router.state, and routes with router.open, to shape the replies the app gets.
     */
    protected Router router;
    /**
     * A shortcut to router.state.
     */
    protected State st;
    /** The home screen, once launched. */
    protected MetroMainAct home;
    /** The activity of the page opened last. */
    protected ActivityController<CommonActivity> pageActivity;
    /**
     * Every page activity built in the test, kept so stopRouter can tear each one down.
     */
    private final List<ActivityController<CommonActivity>> pages = new ArrayList<>();

    @Before
    public void startRouter() throws Exception {
        router = Router.start();
        st = router.state;
        // Clearing the session keeps a login stored by an earlier test in the same process from
        // carrying over.
        MobilinkApplication.clearSessionData();
    }

    @After
    public void stopRouter() {
        for (ActivityController<CommonActivity> page : pages) {
            // Pages the test already destroyed itself, as downloadRunsToItsEnd does, are skipped.
            if (!page.get().isDestroyed()) page.pause().stop().destroy();
        }
        // AppHost is stopped only if the test launched the home screen.
        if (home != null) AppHost.stop();
        // The Router stops last, after the app parts that talk to it are gone.
        router.stop();
    }

    /** Launches the home screen as the manifest's launcher and waits for its first status. */
    protected MetroMainAct launchHome() throws Exception {
        // The cast relies on AppHost.launch starting MetroMainAct.
        home = (MetroMainAct) AppHost.launch();
        AppHost.waitFor(() -> home.data.canLogin);
        return home;
    }

    /** The home screen, launched and logged in as admin if it is not yet. */
    protected MetroMainAct loggedInHome() throws Exception {
        // The check is only whether home exists, so a test that called launchHome itself gets no
        // login here.
        if (home == null) {
            launchHome();
            logIn();
        }
        return home;
    }

    /** The admin login (admin / admin) from the home screen's login button. */
    protected void logIn() throws Exception {
        // The login button starts the login activity through an intent, which the next line takes
        // from the queue.
        tap(home, R.id.btnLog);
        logIn(shadowOf(home).getNextStartedActivity(), "admin", "admin");
        // Any other queued intents are dropped, so the next getNextStartedActivity returns what
        // opens after the login.
        shadowOf(home).clearNextStartedActivities();
    }

    /** The login screen that the home screen asked for, once loaded: the account typed in, logged in, the result back. */
    protected void logIn(Intent request, String user, String password) throws InterruptedException {
        // start fails at once if the intent names another activity.
        LoginActivity login = start(LoginActivity.class, request);
        // Typing only begins once no loading dialog is held.
        AppHost.waitFor(() -> LoadingDialog.getDialog() == null);
        ((TextView) login.findViewById(R.id.editTextUsername)).setText(user);
        ((TextView) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Only a successful login finishes the screen; a refused one leaves it open (see
        // LoginActivityTest), so this wait would not succeed.
        AppHost.waitFor(login::isFinishing);
        // Robolectric does not hand the result back on its own, so the login screen's result code
        // is passed to home with the same request intent.
        shadowOf(home).receiveResult(request, shadowOf(login).getResultCode(), null);
    }

    /** LoginPageLayout's login (admin type) without a screen: "true" or "false". */
    protected String doLogin(String user, String password) throws InterruptedException {
        // A one-element array, so the lambda can store the answer.
        String[] result = {null};
        // Request code 0; the callback's message is ignored and only ok is kept, as "true" or
        // "false".
        LoginPageLayout.doLogin(RuntimeEnvironment.getApplication(), 0, user, password, (ok, code) -> result[0] = "" + ok);
        // The wait ends when the callback has run at least once.
        AppHost.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** ClickDebouncer drops a tap within 800 ms (wall clock) of the last one anywhere in the app: the next tap is later. */
    protected static void pastTapGuard() throws Exception {
        Field lastClick = ClickDebouncer.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Setting the static last-click time to 0 makes the last tap look long past, so the
        // debouncer lets the next one through.
        lastClick.setLong(null, 0);
    }

    /** A tap on the view with the id, past the guard against double taps. */
    protected static void tap(Activity activity, int id) throws Exception {
        pastTapGuard();
        activity.findViewById(id).performClick();
    }

    /** A tap on an item of the home screen's list or grid with the id (the drawer, the quick grid). */
    protected void tapItem(int id, int position) throws Exception {
        pastTapGuard();
        ((AdapterView<?>) home.findViewById(id)).performItemClick(null, position, position);
    }

    /** The activity that the intent names, started. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the page by the home screen's route (after the launch and login) and returns it once loaded. */
    protected <T extends UpLinearLayout> T open(ActionType type, Class<T> pageType) throws Exception {
        // loggedInHome launches and logs in at most once per test, so later opens reuse the same
        // home and session.
        loggedInHome().requestPageNoCheck(type);
        return startedPage(pageType);
    }

    /** The page of the CommonActivity that the home screen started last, once loaded. */
    protected <T extends UpLinearLayout> T startedPage(Class<T> pageType) throws InterruptedException {
        // Consumes the intent home started last, which must be the CommonActivity for the page.
        pageActivity = Robolectric.buildActivity(CommonActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        pages.add(pageActivity);
        // The page is the content root's first child, or that child's own child when the activity
        // wraps it in a ScrollView.
        View view = ((ViewGroup) pageActivity.get().findViewById(android.R.id.content)).getChildAt(0);
        T page = pageType.cast(view instanceof ScrollView ? ((ScrollView) view).getChildAt(0) : view);
        // Returned only after the page reports it is ready, so callers can read its fields at
        // once.
        AppHost.waitFor(page::isReady);
        return page;
    }

    /** Waits, moving the main looper's clock on (for what the app posts with a delay). */
    protected static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        AppHost.waitFor(() -> {
            // Each poll moves the main looper's clock 100 ms and runs what was due, so a task
            // posted with a 1 s delay runs after about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The OK of the latest dialog (its listener runs from the main looper). */
    protected static void confirm() {
        // performClick only queues the listener; idling the main looper runs it before confirm
        // returns.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(int id) {
        // The string resource, read from the application.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static boolean toasted(int id) {
        // False when no toast was shown, since the latest text is then null.
        return text(id).equals(ShadowToast.getTextOfLatestToast());
    }

    protected static boolean broadcast(String action) {
        // Searches every broadcast sent so far in the test, not only the last.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    /** A field of the page that the test reads or taps and the page does not show to other classes. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The first view of the type in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // A view that already matches is returned before its children are searched.
        if (type.isInstance(view)) return type.cast(view);
        // Depth-first, in child order, so the first match in layout order wins; a non-group view
        // ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
