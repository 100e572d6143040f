/*
 * Writes a float under a key in the private preference file; apply() saves it in the background.
 */
package app.util;

import android.content.Context;

/**
 * Values kept in the app's shared preferences.
 */
public class PrefUtil {
    private static final String PREF_NAME = "mobilink_pref";

    public static void putFloat(Context context, String key, float value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }
}
