/*
 * Offers one shared single-thread, background-priority pool for fire-and-forget work, plus a
 * lazily created main-looper Handler for posting work to the UI thread.
 */
package com.lorvodex.android.xycanvas.utils

import android.os.Handler
import android.os.Looper
import com.lorvodex.android.xycanvas.internal.CanvasExecutorService
import com.midenor.android.dsl.jsengine.log.Logger

internal object ThreadUtil {
    /**
     * One worker with an unbounded queue, so background tasks run one at a time in submission
     * order.
     */
    private val executor: CanvasExecutorService = CanvasExecutorService(1, false)

    fun runInBackground(task: () -> Unit) {
        try {
            executor.execute { task.invoke() }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Volatile
    private var handler: Handler? = null

    /**
     * 在主线程异步执行 Runnable
     *
     * @param runnable 需要执行的 Runnable
     */
    @JvmOverloads
    fun postOnMainThread(runnable: Runnable, delay: Long = 0) {
        // Double-checked creation; Volatile makes the Handler assigned under the lock visible to
        // threads that skip the lock.
        if (handler == null) {
            synchronized(ThreadUtil::class.java) {
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
            }
        }
        // A delay of zero or less posts with no delay.
        if (delay > 0) {
            handler?.postDelayed(runnable, delay)
        } else {
            handler?.post(runnable)
        }
    }

    fun runOnUiThreadImmediately(runnable: Runnable, asyncEnable: Boolean = false) {
        val isOnUi = isOnUiThread()
        Logger.logInfo("runOnUiThreadImmediately") {
            "isOnUi=$isOnUi asyncEnable=$asyncEnable"
        }
        // On the main thread the runnable completes before this returns; otherwise it is only
        // queued, and asyncEnable affects nothing but the log line.
        if (isOnUi) {
            runnable.run()
        } else {
            postOnMainThread(runnable)
        }
    }

    private fun isOnUiThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }
}
