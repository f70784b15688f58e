/*
 * Routes theme logging through a replaceable LogDelegate held in a static field. The static info,
 * debug, warn and error methods read the delegate once into a local, skip logging when it is null,
 * and otherwise forward the call. The default delegate prefixes each tag with "XYThemeLog--",
 * sends info and debug to Log.d and warn and error to SentryLogcatAdapter, and ignores args, so
 * content must arrive already formatted. Every method first lets PatchProxy handle the call and
 * returns early if it does.
 */
package com.lorvodex.xhstheme.skin.helper;

import android.util.Log;

import com.lorvodex.robust.PatchProxy;

import io.sentry.android.core.SentryLogcatAdapter;

/**
 * Log delegate.
 * Forwards logs for further use. (e.g. Uploads to Sentry)
 */
public class XYThemeLog {

    /**
     * Public and mutable: assigning another delegate redirects all logging here, and assigning
     * null silences it.
     */
    public static LogDelegate delegate = new LogDelegate() {
        @Override
        public void info(String tag, String content, Object... args) {
            if (PatchProxy.proxyVoid3Para(tag, content, args, this, getClass(), 42448)) {
                return;
            }
            // Info has no level of its own here; it is logged at debug level, exactly like debug.
            Log.d("XYThemeLog--" + tag, content);
        }

        @Override
        public void debug(String tag, String content, Object... args) {
            if (PatchProxy.proxyVoid3Para(tag, content, args, this, getClass(), 42444)) {
                return;
            }
            Log.d("XYThemeLog--" + tag, content);
        }

        @Override
        public void warn(String tag, String content, Object... args) {
            if (PatchProxy.proxyVoid3Para(tag, content, args, this, getClass(), 42445)) {
                return;
            }
            SentryLogcatAdapter.w("XYThemeLog--" + tag, content);
        }

        @Override
        public void error(String tag, Throwable tr, String content, Object... args) {
            if (PatchProxy.proxyVoid4Para(tag, tr, content, args, this, getClass(), 42449)) {
                return;
            }
            // The throwable is passed along so its stack trace reaches the adapter together with
            // the message.
            SentryLogcatAdapter.e("XYThemeLog--" + tag, content, tr);
        }
    };

    public static void info(String tag, String content, Object... args) {
        if (PatchProxy.proxyVoid3Para(tag, content, args, null, XYThemeLog.class, 42472)) {
            return;
        }
        // Reading the field once keeps the null check and the call on the same delegate, even if
        // another thread swaps it in between.
        LogDelegate logDelegate = delegate;
        if (logDelegate != null) {
            // A null args array is not passed on; the call without varargs hands the delegate an
            // empty array instead.
            if (args == null) {
                logDelegate.info(tag, content);
            } else {
                logDelegate.info(tag, content, args);
            }
        }
    }

    public static void debug(String tag, String content, Object... args) {
        if (PatchProxy.proxyVoid3Para(tag, content, args, null, XYThemeLog.class, 42467)) {
            return;
        }
        LogDelegate logDelegate = delegate;
        if (logDelegate != null) {
            if (args == null) {
                logDelegate.debug(tag, content);
            } else {
                logDelegate.debug(tag, content, args);
            }
        }
    }

    public static void error(String tag, Throwable throwable, String content, Object... args) {
        if (PatchProxy.proxyVoid4Para(tag, throwable, content, args, null, XYThemeLog.class, 42473)) {
            return;
        }
        LogDelegate logDelegate = delegate;
        if (logDelegate != null) {
            if (args == null) {
                logDelegate.error(tag, throwable, content);
            } else {
                logDelegate.error(tag, throwable, content, args);
            }
        }
    }

    public static void warn(String tag, String content, Object... args) {
        if (PatchProxy.proxyVoid3Para(tag, content, args, null, XYThemeLog.class, 42469)) {
            return;
        }
        LogDelegate logDelegate = delegate;
        if (logDelegate != null) {
            if (args == null) {
                logDelegate.warn(tag, content);
            } else {
                logDelegate.warn(tag, content, args);
            }
        }
    }

    /**
     * Contract for log sinks; implementations receive the content unformatted, together with the
     * raw args.
     */
    public interface LogDelegate {
        void info(String tag, String content, Object... args);

        void debug(String tag, String content, Object... args);

        void warn(String tag, String content, Object... args);

        void error(String tag, Throwable throwable, String content, Object... args);
    }


}
