/*
 * Each test opens the login screen from home's login button, after shaping the admin account on
 * the Router (retries, lockedUntil) or one of its routes, then checks the screen's message, toast
 * and whether its inputs are enabled. The login screen works asynchronously, so checks wait with
 * AppHost.waitFor, except where the refusal happens before any request.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import standin.State;

/** The login screen, opened from the home screen's login button, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {
    private LoginActivity login;

    private void open() throws Exception {
        tap(launchHome(), R.id.btnLog);
        login = start(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        // The screen counts as loaded when it shows a message, as in a lockout, or has put a user
        // name in its field; asserting earlier would race the load.
        AppHost.waitFor(() -> login.messageView.getVisibility() == View.VISIBLE || login.usernameField.length() > 0);
    }

    @Test
    public void lockoutCountsDownThenFreesTheInputs() throws Exception {
        // No attempts left and a lock ending 2000 ms past the Router's clock, so the message
        // starts at 0:02.
        router.state.admin.retries = 0;
        router.state.admin.lockedUntil = router.now() + 2000;
        open();
        assertEquals("Too many wrong attempts. Try again in 0:02", login.messageView.getText().toString());
        // Both the password field and the button are disabled for as long as the lock lasts.
        assertFalse(login.passwordField.isEnabled() || login.loginButton.isEnabled());
        // The countdown moves to 0:01 before the lock runs out.
        AppHost.waitFor(() -> login.messageView.getText().toString().endsWith("0:01"));
        // Once the lock ends the inputs come back on their own, with no further tap.
        AppHost.waitFor(() -> login.loginButton.isEnabled());
        assertTrue(login.passwordField.isEnabled());
        // The message is made INVISIBLE rather than GONE when the lock ends.
        assertEquals(View.INVISIBLE, login.messageView.getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheAttemptsLeft() throws Exception {
        open();
        // The user name is left as the screen filled it, so only the password is wrong.
        login.passwordField.setText("wrong");
        login.loginButton.performClick();
        AppHost.waitFor(() -> login.messageView.getVisibility() == View.VISIBLE);
        // One failed attempt leaves State.RETRIES - 1 on the Router, and the message shows that
        // count.
        assertEquals("Wrong user name or password. " + (State.RETRIES - 1) + " attempts left", login.messageView.getText().toString());
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // A refused login keeps the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLockoutWhoseTimeCannotBeReadFreesTheInputs() throws Exception {
        open();
        router.state.admin.retries = 0;   // another client used up the attempts: the router answers 6
        router.state.admin.lockedUntil = router.now() + 60000;
        // The retry-count route now throws, so the app cannot read how long the lock lasts.
        router.open("account/get_retrytimes_and_time", (req, s) -> { throw new IllegalStateException("router failure"); });
        login.loginButton.performClick();
        // The failure shows the failed_get_result toast.
        AppHost.waitFor(() -> toasted(R.string.failed_get_result));
        // Even then the inputs are re-enabled rather than left locked.
        AppHost.waitFor(() -> login.loginButton.isEnabled());
        assertTrue(login.passwordField.isEnabled() && login.usernameField.isEnabled());
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        open();
        login.passwordField.setText("");
        login.loginButton.performClick();
        // No wait is needed: the empty field is refused before any request, so the toast is
        // already there.
        assertEquals("Please enter the user name and password", ShadowToast.getTextOfLatestToast());
        // The Router's retry count is untouched, proving nothing was sent.
        assertEquals(State.RETRIES, router.state.admin.retries);
    }
}
