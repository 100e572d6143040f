/*
 * A single-method filter whose int result, not a boolean, decides handling.
 */
package touch;

import android.view.View;

/**
 * Decides whether a touch on a view is handled: accept returns 0 to handle it, anything else to
 * leave it alone.
 */
public interface TouchFilter {
    int accept(View view);
}
