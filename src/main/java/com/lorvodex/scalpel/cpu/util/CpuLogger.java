/*
 * Static logging helpers that share one tag. Debug messages go to the Android log only when
 * enabled, while warnings and errors go through SentryLogcatAdapter. Each method first offers its
 * call to PatchProxy and returns at once if the proxy handles it.
 */
package com.lorvodex.scalpel.cpu.util;

import android.util.Log;

import com.lorvodex.robust.PatchProxy;

import io.sentry.android.core.SentryLogcatAdapter;

public class CpuLogger {
    private final static String TAG = "cpuProfiler";
    /**
     * Read once at class load from Log.isLoggable for this tag at DEBUG level. Because the field
     * is public and not final, other code can switch debug output on or off later.
     */
    public static boolean debugEnabled = Log.isLoggable(TAG, Log.DEBUG);

    public static void logDebug(String message) {
        if (PatchProxy.proxyVoid1Para(message, null, CpuLogger.class, 52027)) {
            return;
        }
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void logWarning(String message) {
        if (PatchProxy.proxyVoid1Para(message, null, CpuLogger.class, 52030)) {
            return;
        }
        SentryLogcatAdapter.w(TAG, message);
    }

    public static void logError(String message) {
        if (PatchProxy.proxyVoid1Para(message, null, CpuLogger.class, 52032)) {
            return;
        }
        SentryLogcatAdapter.e(TAG, message);
    }

    public static void logErrorWithException(String message, Exception e) {
        if (PatchProxy.proxyVoid2Para(message, e, null, CpuLogger.class, 52033)) {
            return;
        }
        SentryLogcatAdapter.e(TAG, message, e);
    }
}
