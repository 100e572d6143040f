/*
 * Wraps an Activity to check storage access and to show dialogs about it. requestPermission checks
 * the read and write external storage runtime permissions and starts the system request when
 * either is missing. checkMediaPermission shows a dialog only on Android 11 and later when
 * all-files access is not held, while permissionDialog always shows one. The buttons in both
 * dialogs forward to optional listeners, and the static helpers build the settings intents a
 * listener can launch.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * The Activity's onRequestPermissionsResult receives this code with the result of
     * requestPermission.
     */
    public static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 0x1;

    private final String[] permissions;
    private DialogInterface.OnClickListener storagePermissionSettingListener = null;
    private DialogInterface.OnClickListener storagePermissionCancelListener = null;
    private DialogInterface.OnClickListener allFilesAccessSettingListener = null;
    private DialogInterface.OnClickListener allFilesAccessCancelListener = null;

    /**
     * An Activity is required because ActivityCompat.requestPermissions and the dialog builders
     * both need one.
     */
    private final Activity context;

    public PermissionUtil(Activity context) {
        this.context = context;
        this.permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * The "package:" URI opens the all-files access page for this app rather than the general
     * list.
     */
    public static Intent getSettingMediaManageAllFilesIntent(Context context) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
    }

    /**
     * Opens this app's details page, where the user can grant storage permissions by hand.
     */
    public static Intent getSettingNormalStorageIntent(Context context) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each button lambda reads its listener field at click time, so a listener set after the
     * dialog is shown still applies, and a null listener leaves the button doing nothing beyond
     * the dialog's usual close.
     */
    public void setStoragePermissionSettingListener(DialogInterface.OnClickListener l) {
        this.storagePermissionSettingListener = l;
    }

    public void setStoragePermissionCancelListener(DialogInterface.OnClickListener storagePermissionCancelListener) {
        this.storagePermissionCancelListener = storagePermissionCancelListener;
    }

    public void setAllFilesAccessSettingListener(DialogInterface.OnClickListener l) {
        this.allFilesAccessSettingListener = l;
    }

    public void setAllFilesAccessCancelListener(DialogInterface.OnClickListener l) {
        this.allFilesAccessCancelListener = l;
    }

    /**
     * Returns true when both permissions are already granted. Otherwise it starts the asynchronous
     * system prompt and returns false, and the answer arrives through the request code above.
     */
    public boolean requestPermission() {
        List<String> list = new ArrayList<>();
        for (int i=0; i<permissions.length; i++) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permissions[i])) {
                list.add(permissions[i]);
            }
        }
        if (0 >= list.size()) {
            return true;
        } else {
            // Both permissions are requested here; the list is used only to decide whether any is
            // missing.
            ActivityCompat.requestPermissions(context, permissions, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
            return false;
        }
    }

    public AlertDialog checkMediaPermission() {
        // Build.VERSION_CODES.R is API 30, and the version test comes first so
        // isExternalStorageManager is only called where it exists. Null means no dialog was
        // needed, so callers must check for it.
        if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT && !Environment.isExternalStorageManager()) {
            // All-files access not granted
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_WifiCams2_Dialog);
            builder.setTitle(R.string.per_dialog_title);
            builder.setMessage(R.string.per_media_request_storage);
            // Because the dialog cannot be cancelled, back presses and outside taps are ignored
            // and one of the two buttons must be used.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.to_settings, (dialogInterface, i) -> {
                if (null != allFilesAccessSettingListener) {
                    allFilesAccessSettingListener.onClick(dialogInterface, i);
                }
            });
            builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                if (null != allFilesAccessCancelListener) {
                    allFilesAccessCancelListener.onClick(dialogInterface, i);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return alertDialog;
        }
        return null;
    }

    /**
     * Shows the storage prompt without checking any permission first, so the caller decides when
     * it is needed.
     */
    public AlertDialog permissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_WifiCams2_Dialog);
        builder.setTitle(R.string.per_dialog_title);
        builder.setMessage(R.string.per_request_storage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.to_settings, (dialogInterface, i) -> {
            if (null != storagePermissionSettingListener) {
                storagePermissionSettingListener.onClick(dialogInterface, i);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            if (null != storagePermissionCancelListener) {
                storagePermissionCancelListener.onClick(dialogInterface, i);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

}
