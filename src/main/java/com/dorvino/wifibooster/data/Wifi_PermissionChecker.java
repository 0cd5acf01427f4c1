/*
 * Checks and requests runtime permissions for an activity, showing an explanatory dialog first
 * when the platform says a rationale is due. The request methods return true only when the
 * permission is already held. Otherwise the request runs asynchronously, and its outcome reaches
 * the activity's permission-result callback with the given request code.
 */
package com.dorvino.wifibooster.data;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorvino.wifibooster.R;

/**
 * Permission utilities for activities.
 */
public class Wifi_PermissionChecker {

    public static boolean requestLocationPermission(Activity activity) {
        // Coarse location is requested under code 137, which the activity receives in its result
        // callback.
        return requestPermissionWithRationale(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                137,
                R.string.dlg_permLocation_title,
                R.string.dlg_permLocation_text);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // Below Android M, permissions are granted at install, so this returns true without
        // checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean requestPermissionWithRationale(final Activity activity,
                                                         final String permission,
                                                         final int requestCode,
                                                         int dialogTitleResId,
                                                         int dialogTextResId) {
        if (hasPermission(activity, permission)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The request is sent only from the OK button; dismissing the dialog any other way
            // sends no request.
            new MaterialDialog.Builder(activity)
                    .theme(Theme.LIGHT)
                    .title(dialogTitleResId)
                    .content(dialogTextResId)
                    .positiveText(R.string.dlg_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                        requestPermission(activity, permission, requestCode);
                    }}).show();
        } else {
            requestPermission(activity, permission, requestCode);
        }
        // False means the permission is not yet granted, even though a request or a dialog may now
        // be on screen.
        return false;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
