package com.renrolix.mobilink.jazzwifi2.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renrolix.mobilink.jazzwifi2.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import host.AppHost;

/** Drives the home screen as a user does: taps, and the admin login from its login button. */
public class HomeDriver {

    /** A tap, past the app's 800 ms guard against double taps (ClickDebouncer). */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
