/*
 * Static logging helpers that drop null input without logging. Verbose messages reach logcat only
 * when XYUtilsCenter.isDebug is set. Errors, exceptions and warnings are sent both to the Sentry
 * logcat adapter and to XHSLog under BusinessType.APP_LOG.
 */
package com.meltezo.bitmap_utils.log;

import android.util.Log;

import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.xhs.log.BusinessType;
import com.lorvodex.xhs.log.XHSLog;

import io.sentry.android.core.SentryLogcatAdapter;

public class BitmapLog {
    public static void logVerbose(String message) {
        if (message == null) {
            return;
        }
        // Checked on every call, so turning debug on or off at runtime takes effect immediately.
        if (XYUtilsCenter.isDebug) {
            Log.v("FasterFrescoLog", message);
        }
    }

    public static void logError(String message) {
        if (message == null) {
            return;
        }
        SentryLogcatAdapter.e("Faster_Fresco_Exception", message);
        XHSLog.error(BusinessType.APP_LOG, "Faster_Fresco_Exception", message);
    }

    public static void logException(String message, Throwable throwable) {
        if (message == null || throwable == null) {
            return;
        }
        SentryLogcatAdapter.e("Faster_Fresco_Exception", message, throwable);
        // Also writes the stack trace to standard error, in addition to the two log sinks.
        throwable.printStackTrace();
        XHSLog.errorWithThrowable(BusinessType.APP_LOG, "Faster_Fresco_Exception", message, throwable);
    }

    public static void logWarning(String message) {
        if (message == null) {
            return;
        }
        // The Sentry tag here is "FasterFrescoLog", while XHSLog still gets the exception tag.
        SentryLogcatAdapter.w("FasterFrescoLog", message);
        XHSLog.warn(BusinessType.APP_LOG, "Faster_Fresco_Exception", message);
    }

    public static void logThrowable(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // getMessage() may be null, and then logException's null check means nothing is logged.
        logException(throwable.getMessage(), throwable);
    }
}
