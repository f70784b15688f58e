/*
 * Tracks whether the app process is in the foreground by observing the process-wide lifecycle:
 * ON_START sets a shared flag and ON_STOP clears it. Until registration has happened and a start
 * event has arrived, the flag stays false, so callers see background (state 2).
 */
package com.lorvodex.lbs.monitor

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.lorvodex.lbs.utils.LBSLog

/**
 * 监听进程前后台切换，维护当前是否在前台。
 */
object AppForegroundObserver : LifecycleEventObserver {

    /**
     * Written by lifecycle callbacks on the main thread and read by the monitors from other
     * threads, so the field is volatile to let readers see the latest value.
     */
    @Volatile
    private var foreground = false

    /** 注册到 ProcessLifecycleOwner，非主线程调用时切到主线程注册 */
    fun registerLifecycleObserver() {
        // The androidx lifecycle registry only accepts addObserver on the main thread, so
        // registration from other threads is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } else {
            // Registration now happens later, so isAppForeground keeps returning false until this
            // posted task runs and ON_START is delivered.
            Handler(Looper.getMainLooper()).post { ProcessLifecycleOwner.get().lifecycle.addObserver(this) }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                foreground = true
                LBSLog.logInfo("Lifecycle", "AppEnteredForeground")
            }
            Lifecycle.Event.ON_STOP -> {
                foreground = false
                LBSLog.logInfo("Lifecycle", "AppEnteredBackground")
            }
            else -> { /* ignore ON_CREATE / ON_RESUME / ON_PAUSE / ON_DESTROY */ }
        }
    }

    /**
     * 返回当前前后台状态的整型码。
     * 1=foreground, 2=background
     */
    val foregroundState: Int get() {
        // For example, a flag of true gives 1 and false gives 2.
        return if (foreground) 1 else 2
    }

    /** 返回当前是否在前台（基于 onStateChanged 维护的状态） */
    fun isAppForeground(): Boolean {
        return foreground
    }
}
