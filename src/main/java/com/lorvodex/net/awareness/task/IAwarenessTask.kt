/*
 * Template for awareness tasks: doTask runs the subclass's probe, logs its start time and cost,
 * and always records a result in the shared TaskResult.
 */
package com.lorvodex.net.awareness.task

import android.os.SystemClock
import com.lorvodex.net.awareness.entities.StrategyResult
import com.lorvodex.net.awareness.entities.SubTaskResult
import com.lorvodex.net.awareness.entities.TaskResult
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker

/**
 * NetAwareness executor
 */
abstract class IAwarenessTask {

    fun doTask(tracker: SkynetXhsNetOkhttpTracker, taskResult: TaskResult) {
        val startTime = SystemClock.elapsedRealtime()
        var probeResult: SubTaskResult<*>? = null
        try {
            XYNTLogger.logUserAwarenessIfEnabled { "${getTaskName()}@${Integer.toHexString(taskResult.hashCode())} ready at $startTime" }
            probeResult = probe(tracker, taskResult.strategyResult)
        } catch (throwable: Throwable) {
            probeResult = SubTaskResult<Any?>(throwable)
        } finally {
            XYNTLogger.logUserAwarenessIfEnabled { "${getTaskName()}@${Integer.toHexString(taskResult.hashCode())} finish cost ${SystemClock.elapsedRealtime() - startTime}" }
            // Both paths assign probeResult before this runs, so it is non-null here. The key
            // combines the task name with wall-clock millis, so two runs of the same task in the
            // same millisecond share a key and the later run replaces the earlier one.
            taskResult.result[getTaskName() + "[" + System.currentTimeMillis() + "]"] = probeResult!!
        }
    }

    abstract fun probe(tracker: SkynetXhsNetOkhttpTracker, strategyResult: StrategyResult?): SubTaskResult<*>

    abstract fun getTaskName(): String
}
