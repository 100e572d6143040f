package com.renrolix.mobilink.jazzwifi2.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renrolix.mobilink.jazzwifi2.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import host.AppHost;

/** Drives the home screen as a user does: taps, and the admin login from its login button. */
public class HomeDriver {

    /** A tap, 850 ms after the last one: past the app's guard against double taps (ClickDebouncer, real time). */
    public static void tap(Activity activity, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 850;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
        activity.findViewById(id).performClick();
    }

    /** The login button opens the login screen (prefilled admin / admin); its result comes back to the home screen. */
    public static void logIn(MetroMainAct home) throws InterruptedException {
        tap(home, R.id.btnLog);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        AppHost.waitFor(() -> "admin".equals(login.passwordField.getText().toString()));
        login.loginButton.performClick();
        AppHost.waitFor(login::isFinishing);
        shadowOf(home).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
    }
}
