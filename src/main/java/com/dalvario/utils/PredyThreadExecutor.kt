/*
 * Runs tasks, now or after a delay, on its own single-thread scheduler or, when useLightExecutor
 * is set, through LightExecutor under the name "Predy_" plus the runnable's toString. The flag is
 * read on every call, and the scheduler is created either way.
 */
package com.dalvario.utils

import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 预知线程执行器，封装调度线程池，支持普通 Runnable 和 LightExecutor 模式。
 *
 * @property useLightExecutor 是否使用 LightExecutor 模式
 */
class PredyThreadExecutor {
    val scheduler: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor()
    
    var useLightExecutor = false
    
    fun execute(runnable: Runnable) {
        if (useLightExecutor) {
            LightExecutor.submitNamedRunnableDefault(
                "Predy_$runnable",
                runnable,
                null,
                XYTaskPriority.NORMAL,
                true,
            )
        } else {
            scheduler!!.execute(runnable)
        }
    }
    
    /**
     * In LightExecutor mode the TimeUnit is not passed on, and delayMillis goes through as given.
     */
    fun schedule(runnable: Runnable, delayMillis: Long, ignored: TimeUnit): ScheduledFuture<*> {
        return if (useLightExecutor) {
            LightExecutor.scheduleDelayedRunnable("Predy_$runnable", runnable, delayMillis)
        } else {
            scheduler!!.schedule(runnable, delayMillis, ignored)
        }
    }
}
