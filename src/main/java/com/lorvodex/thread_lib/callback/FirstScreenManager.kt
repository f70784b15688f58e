/*
 * Holds tasks back until the first screen is ready. dispatchTask sends each XYRunnable straight to
 * LightExecutor once the flag is set. Before then it queues the task in one of four queues, chosen
 * by main thread versus background and immediate versus delayed. This object only fills the queues
 * and pendingActions; it never reads them back.
 */
package com.lorvodex.thread_lib.callback

import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.PendingTask
import com.lorvodex.utils.async.run.task.XYRunnable

import java.util.concurrent.ConcurrentLinkedQueue

import kotlin.Unit
import kotlin.jvm.functions.Function0

object FirstScreenManager {

    /**
     * Volatile so that a value written on one thread is seen by dispatchTask on other threads
     * without locking.
     */
    @Volatile
    var firstScreenReady = false

    /**
     * Lock-free concurrent queues let any thread enqueue held tasks safely before the screen is
     * ready.
     */
    val mainThreadPendingTasks = ConcurrentLinkedQueue<PendingTask>()

    val mainThreadDelayedTasks = ConcurrentLinkedQueue<PendingTask>()

    val backgroundPendingTasks = ConcurrentLinkedQueue<PendingTask>()

    val backgroundDelayedTasks = ConcurrentLinkedQueue<PendingTask>()

    val pendingActions = ConcurrentLinkedQueue<Function0<Unit>>()

    // Until the first screen is ready, tasks are held in the pending queues instead of being run.
    fun dispatchTask(task: XYRunnable, taskType: TaskType, delayedInMs: Long = 0) {
        if (isFirstScreenReady) {
            if (taskType == TaskType.MAIN_THREAD) {
                // A delay of zero or less counts as immediate: delayedInMs = 0 posts directly,
                // while 500 posts with a 500 ms delay.
                if (delayedInMs <= 0) {
                    LightExecutor.postToMainHandler(task)
                } else {
                    LightExecutor.postDelayedToMainHandler(task, delayedInMs)
                }
            } else {
                if (delayedInMs <= 0) {
                    // Non-main task types go to LightExecutor, which picks the executor from the
                    // taskType.
                    LightExecutor.dispatchByTaskType(task, taskType)
                } else {
                    LightExecutor.executeDelay(task, taskType, delayedInMs)
                }
            }
        } else {
            if (taskType == TaskType.MAIN_THREAD) {
                if (delayedInMs <= 0) {
                    mainThreadPendingTasks += PendingTask(task, taskType)
                } else {
                    // Delayed tasks keep their delayedInMs inside the PendingTask; immediate ones
                    // use the form without a delay.
                    mainThreadDelayedTasks += PendingTask(task, taskType, delayedInMs)
                }
            } else {
                if (delayedInMs <= 0) {
                    backgroundPendingTasks += PendingTask(task, taskType)
                } else {
                    backgroundDelayedTasks += PendingTask(task, taskType, delayedInMs)
                }
            }
        }
    }

    /**
     * Reads the volatile field on every access, so each dispatchTask call sees the latest
     * readiness.
     */
    val isFirstScreenReady: Boolean
        get() {
            return firstScreenReady
        }
}
