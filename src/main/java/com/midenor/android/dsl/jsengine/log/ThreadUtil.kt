/*
 * Offers thread helpers for the JS engine: one background executor for tasks, and a lazily created
 * main-looper Handler through which runnables are posted to, or run directly on, the UI thread.
 */
package com.midenor.android.dsl.jsengine.log

import android.os.Handler
import android.os.Looper
import com.lorvodex.utils.annotation.TryCatchReviewed

object ThreadUtil {

    /**
     * 后台任务线程池
     */
    private val executor = CanvasExecutorService(1, false)

    @TryCatchReviewed
    fun runOnBackground(task: () -> Unit) {
        // Only failures raised while handing the task to the executor are caught here; the task
        // itself runs later on the executor's thread.
        try {
            executor.execute { task.invoke() }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Volatile
    private var mainHandler: Handler? = null


    @JvmOverloads
    fun postToUiThread(runnable: Runnable, delay: Long = 0) {
        // Double-checked creation: the volatile field plus the class lock ensure a single Handler
        // is made even when several threads post at once.
        if (mainHandler == null) {
            synchronized(ThreadUtil::class.java) {
                if (mainHandler == null) {
                    mainHandler = Handler(Looper.getMainLooper())
                }
            }
        }
        if (delay > 0) {
            mainHandler?.postDelayed(runnable, delay)
        } else {
            mainHandler?.post(runnable)
        }
    }

    fun runOnUiThreadImmediately(runnable: Runnable, asyncEnable: Boolean = false) {
        val isOnUi = isMainThread()
        Logger.logInfo("runOnUiThreadImmediately") { "isOnUi=$isOnUi asyncEnable=$asyncEnable" }
        if (isOnUi) {
            runnable.run()
        } else {
            postToUiThread(runnable)
        }
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread === Thread.currentThread()
    }
}
