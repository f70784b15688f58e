package com.lorvodex.tiny.internal;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;

public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static class CrashContext extends CrashHandler {
        public long startTime;

        public CrashContext(long startTime) {
            this.startTime = startTime;

        }
    }

    // Only the start time is reported; the thread and the throwable are not passed on.
    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(@NonNull Thread thread, @NonNull Throwable th) {
        if (PatchProxy.proxyVoid2Para(thread, th, this, CrashHandler.class, 39919)) {
            return;
        }
        CrashReporter.report(new Object[]{LongInvoker.valueOf(((CrashContext) this).startTime)});
    }
}
