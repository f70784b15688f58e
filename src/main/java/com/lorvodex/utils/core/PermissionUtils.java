package com.lorvodex.utils.core;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lorvodex.utils.XYUtilsCenter;

/**
 * Runtime permission checks against the application context.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(XYUtilsCenter.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
