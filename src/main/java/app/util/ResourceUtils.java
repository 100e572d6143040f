/*
 * Turns a string resource id into its text through the context's resources.
 */
package app.util;

import android.content.Context;

public class ResourceUtils {
    public static final String getStringById(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
