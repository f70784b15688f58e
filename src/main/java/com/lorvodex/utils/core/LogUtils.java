package com.lorvodex.utils.core;

import android.util.Log;

/**
 * Logcat output under the caller's tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
