package com.alrebex.radroller.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Answers whether a permission the image pickers need is granted; when it is not, asks the user
 * for it and answers false.
 */
public class PermissionCheck {

    private static final int REQUEST_CODE = 123;

    public static boolean checkPermission(Context context) {
        return check(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkPermissionCamera(Context context) {
        return check(context, Manifest.permission.CAMERA);
    }

    /**
     * Stops at the first permission not granted and asks for all of them at once under code 123.
     * The user's answer arrives later in the activity's callback, so false means "not granted
     * yet". The context must be an Activity, or the cast throws.
     */
    private static boolean check(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
