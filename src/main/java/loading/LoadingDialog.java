/*
 * Keeps at most one ProgressDialog in a static field that every caller shares. The dialog cannot
 * be cancelled by the user, so only dismiss or a later show removes it.
 */
package loading;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one modal progress dialog of the app. A new show replaces the one showing; dismiss is safe
 * when nothing shows.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context, int messageId) {
        // Shows the dialog with an empty title and the message taken from the string resource.
        show(context, "", context.getString(messageId));
    }

    public static void show(Context context, String title, String message) {
        // Dismissing first closes the current dialog, which would otherwise stay on screen with no
        // field pointing at it.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even if the dialog was not showing, so getDialog() == null reliably
        // means no loading dialog is held; the tests wait on exactly that.
        dialog = null;
    }

    public static Dialog getDialog() {
        return dialog;
    }
}
