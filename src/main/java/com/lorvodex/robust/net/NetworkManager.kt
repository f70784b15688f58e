/*
 * Sends periodic remote patch update callbacks on the main thread while the app's main process is
 * in the foreground or visible. request starts a Runnable on a main-looper Handler that posts
 * itself again after each run. An AtomicBoolean is set when the loop starts and nothing here
 * clears it, so only the first accepted call starts a loop. Later calls, and calls made while in
 * the background, get onPatchUpdate(false) at once.
 */
package com.lorvodex.robust.net

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lorvodex.robust.external.IUpdateRemotePatchListener
import com.lorvodex.robust.utils.LogUtils
import java.util.concurrent.atomic.AtomicBoolean

class NetworkManager {
    private val handler = Handler(Looper.getMainLooper())
    private val isRequesting = AtomicBoolean(false)


    /**
     * Only the process whose name equals the package name counts; if the process list is null or
     * that process is missing, the result is false.
     */
    private fun isForeground(ctx: Context): Boolean {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = am.runningAppProcesses ?: return false
        for (ti in tasks) {
            if (ti.processName == ctx.packageName) {
                return ti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || ti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
            }
        }
        return false
    }

    internal fun request(context: Context, updateRemotePatchListener: IUpdateRemotePatchListener) {
        if (isRequesting.get() || !isForeground(context)) {
            updateRemotePatchListener.onPatchUpdate(false)
        } else {
            isRequesting.set(true)
            val task = object : Runnable {
                override fun run() {
                    isRequesting.set(true)
                    // A background run sends no callback but still reschedules, so the loop keeps
                    // running until the Handler's posts are removed.
                    if (isRequesting.get() && isForeground(context)) {
                        updateRemotePatchListener.onPatchUpdate(true)
                    }
                    handler.postDelayed(this, REQUEST_INTERVAL_MS)
                }
            }
            handler.post(task)
        }

        LogUtils.addAStep("isRequesting:$isRequesting")
    }

    companion object {
        /**
         * 5 * 60 * 1000 = 300000 ms between runs.
         */
        private const val REQUEST_INTERVAL_MS = (5 * 60 * 1000).toLong() // 5min
    }

}
