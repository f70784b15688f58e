/*
 * Android implementation of ITrackerLogger: plain messages go to logcat at info level and errors
 * go through Sentry's logcat adapter with their throwable. Each method first lets PatchProxy take
 * over the call.
 */
package com.lorvodex.android.apm_core;

import android.util.Log;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;

import io.sentry.android.core.SentryLogcatAdapter;

public class TrackerLoggerAndroid implements ITrackerLogger {

    @Override
    public void log(@NonNull String tag, @NonNull String msg) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, TrackerLoggerAndroid.class, 39077)) {
            return;
        }
        Log.i(tag, msg);
    }

    @Override
    public void logError(@NonNull String tag, @NonNull String msg, @NonNull Throwable e) {
        if (PatchProxy.proxyVoid3Para(tag, msg, e, this, TrackerLoggerAndroid.class, 39078)) {
            return;
        }
        SentryLogcatAdapter.e(tag, msg, e);
    }
}
