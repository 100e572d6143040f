/*
 * Keeps the session cookie in static fields shared by the whole process. getSessionValue strips
 * the "CGISID=" prefix, so "CGISID=abc" yields "abc", and any other form yields null.
 */
package com.renrolix.mobilink.jazzwifi2;

import android.app.Application;

/**
 * Holds the router session for every client. sessionData is the cookie "CGISID=<id>";
 * lastSessionData keeps the last one set even after clearSessionData, for the Wi-Fi disk.
 */
public class MobilinkApplication extends Application {

    private static final String SESSION_KEY = "CGISID=";

    public static String sessionData;
    public static String lastSessionData;

    public static void setSessionData(String data) {
        // Both fields change together here; only clearSessionData lets them differ.
        sessionData = data;
        lastSessionData = data;
    }

    /**
     * The session id alone, sent as "session_id"; null when there is no session.
     */
    public static String getSessionValue() {
        if (sessionData == null || !sessionData.startsWith(SESSION_KEY)) {
            return null;
        }
        return sessionData.substring(SESSION_KEY.length());
    }

    public static void clearSessionData() {
        sessionData = null;
    }
}
