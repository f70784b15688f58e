/*
 * Adds a process-lifecycle observer that queues an IP refresh each time the app's process comes to
 * the foreground. It does so only while networkCallbackRegistered is false, so it acts as the
 * fallback when network changes are not being reported.
 */
package com.lorvodex.smarttracking.util

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.lorvodex.tracker.base.TLogger

internal val IPUtilsInitLambda: (Context) -> Unit = {
    val lifecycleListener = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            // 网络回调未注册时, 回到前台刷新IP
            if (!IPUtils.networkCallbackRegistered.get()) {
                TLogger.warn("IPUtils", "Network callback not registered, refreshing IP on foreground.")
                IPUtils.scheduleRefresh()
            }
        }
    }
    ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)
}
