/*
 * Sends log calls to a host-supplied IR1Log client when one is set, and otherwise to
 * android.util.Log. Every level adds "R1SDK_" in front of the tag first, so the tag "Unzip"
 * becomes "R1SDK_Unzip" on either path. setLogClient can replace or clear the static client at any
 * time.
 */
package com.zenlafen.web.sdk.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class R1Log {

    public interface IR1Log {
        void v(String tag, String message);
        void d(String tag, String message);
        void i(String tag, String message);
        void w(String tag, String message);
        void e(String tag, String message, Throwable throwable);
    }

    private static IR1Log sLog;
    private static final String TAG = "R1SDK_";

    public static void v(@NonNull String tag, @NonNull String message) {
        if(sLog != null){
            sLog.v(TAG + tag, message);
            return;
        }
        Log.v(TAG + tag, message);
    }

    public static void d(@NonNull String tag, @NonNull String message) {
        if(sLog != null){
            sLog.d(TAG + tag, message);
            return;
        }
        Log.d(TAG + tag, message);
    }

    public static void i(@NonNull String tag, @NonNull String message) {
        if(sLog != null){
            sLog.i(TAG + tag, message);
            return;
        }
        Log.i(TAG + tag, message);
    }

    public static void w(@NonNull String tag, @NonNull String message) {
        if(sLog != null){
            sLog.w(TAG + tag, message);
            return;
        }
        Log.w(TAG + tag, message);
    }

    public static void e(@NonNull String tag, @NonNull String message) {
        // The two-argument form passes null as the throwable. An IR1Log client therefore has a
        // single error method, and that method must accept a null throwable.
        e(tag, message, null);
    }

    public static void e(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        if(sLog != null){
            sLog.e(TAG + tag, message, throwable);
            return;
        }
        Log.e(TAG + tag, message, throwable);
    }


    /**
     * Passing null restores the fallback to android.util.Log.
     */
    public static void setLogClient(IR1Log log) {
        sLog = log;
    }
}
