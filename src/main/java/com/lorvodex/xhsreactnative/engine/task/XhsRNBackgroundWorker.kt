/*
 * Schedules the detect, clear and recreate tasks on LightExecutor and runs them in that order on
 * each tick. Engines flagged by the detection pass are therefore already marked when destroyStale
 * and the recreation check run.
 */
package com.lorvodex.xhsreactnative.engine.task

import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog

/**
 * 负责定时执行引擎检测和清理任务
 */
class XhsRNBackgroundWorker {

    private var started = false
    private val intervalMs = 60000L
    private val tasks = arrayOf(
            Task.detectInstanceAliveTask,
            Task.clearDirtyInstanceTask,
            Task.reCreateInstanceTask
    )
    private val workerTask = object : XYRunnable("XhsRNBackgroundWorker") {
        override fun execute() {
            runTasks()
        }
    }

    private fun runTasks() {
        XHSLog.debugAppLog("XhsRNInstanceManager", "定时timmer开始执行")
        tasks.forEach {
            it.invoke()
        }
    }

    fun start() {
        // Repeat calls return early, so each worker is scheduled only once.
        if (started) {
            return
        } else {
            started = true
            // The 60000 ms interval is passed as both timing arguments.
            LightExecutor.scheduleAtFixedRate(workerTask, intervalMs, intervalMs)
        }
    }

}
