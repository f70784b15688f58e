/*
 * Holds one directory, resolved once when the class loads: the app-specific external files
 * directory on Android 10 and later, otherwise the shared external storage root.
 */
package com.lorvodex.utils.core;

import android.os.Build;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.lorvodex.utils.XYUtilsCenter;

import java.io.File;

/**
 * 该类主要用来获取可读写磁盘路径
 */
@WorkerThread
public class SDCardUtils {

    public SDCardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @Nullable
    public static File sdCardDir;

    static {
        // Loading the class requires XYUtilsCenter.getApp() to be ready. The field is nullable
        // because getExternalFilesDir returns null when storage is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sdCardDir = XYUtilsCenter.getApp().getExternalFilesDir(null);
        } else {
            sdCardDir = Environment.getExternalStorageDirectory();
        }
    }

}
