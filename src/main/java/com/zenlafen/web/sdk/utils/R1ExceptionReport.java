/*
 * Forwards Java exceptions and stack-trace text to a single static sink set by setExceptionReport.
 * Null throwables and null or empty strings are dropped before the sink is checked. While no sink
 * is set, every call does nothing.
 */
package com.zenlafen.web.sdk.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class R1ExceptionReport {

    public interface IExceptionReport {
        void reportJavaException(Throwable throwable);
        void reportJavaStackTrace(String exceptionInfo);
    }

    private static IExceptionReport sExceptionReport;

    public static void reportJavaException(@Nullable Throwable throwable) {
        if(throwable == null){
            return;
        }

        if(sExceptionReport != null){
            sExceptionReport.reportJavaException(throwable);
        }
    }

    public static void reportJavaStackTrace(@Nullable String exceptionInfo) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both return early.
        if(TextUtils.isEmpty(exceptionInfo)){
            return;
        }

        if(sExceptionReport != null){
            sExceptionReport.reportJavaStackTrace(exceptionInfo);
        }
    }

    public static void setExceptionReport(IExceptionReport exceptionReport) {
        sExceptionReport = exceptionReport;
    }
}
