/*
 * Sends runnables to shared thread pools and gives callers a message queue for idle work.
 * executeByRunType picks a pool from the run type and passes along the runnable's own delay.
 * messageQueue works on any thread because it falls back to the UI handler's queue.
 * scheduleFixedRate hands repeating work to the shared scheduled pool.
 */
package com.lorvodex.utils.async

import android.os.Looper
import android.os.MessageQueue

import androidx.annotation.IntRange

import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.async.conts.RunType
import com.lorvodex.utils.async.run.task.XYRunnable

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

object NewLightExecutor {

    @Deprecated("")
    @JvmStatic
    fun executeByRunType(command: XYRunnable, runType: RunType) {
        // Each branch differs only in the pool; a run type with no branch is silently ignored and
        // the command never runs.
        when (runType) {
            RunType.DISK -> XYThreadPools.diskExecutor.executeTask(command, null, command.delayTime, true)
            RunType.DISK_DELAY -> XYThreadPools.diskDelayExecutor.executeTask(command, null, command.delayTime, true)
            RunType.NORMAL_CPU -> XYThreadPools.normalCpuExecutor.executeTask(command, null, command.delayTime, true)
            RunType.OPTIMIZE_CPU_COUNT -> XYThreadPools.optimizeCpuExecutor.executeTask(command, null, command.delayTime, true)
            else -> {

            }
        }
    }

    /**
     * Queue of the current thread's looper, or the UI handler's queue when the thread has none.
     */
    val messageQueue: MessageQueue
        get() {
            return Looper.myLooper()?.queue ?: LightExecutor.getUIHandler().looper.queue
        }

    @JvmStatic
    fun scheduleFixedRate(command: XYRunnable, @IntRange initialDelay: Long, @IntRange period: Long, unit: TimeUnit): ScheduledFuture<*> {
        // Keep the returned future to cancel the repetition later.
        return XYThreadPools.scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit)
    }
}
