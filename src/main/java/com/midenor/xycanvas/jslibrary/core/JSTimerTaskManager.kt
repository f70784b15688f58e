/*
 * Schedules one-shot and repeating timer work for template instances on the main thread. One-shot
 * Runnables live in taskMap under instance id and task key. Repeating jobs live in intervalMap as
 * IntervalInfo, whose IntervalTask calls a JS function and then posts a successor tick. Cancelling
 * marks state and removes queued callbacks, and the per-instance methods clear all work for one
 * instance at once.
 */
package com.midenor.xycanvas.jslibrary.core

import android.os.Handler
import android.os.Looper

import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSFunction

import java.util.concurrent.ConcurrentHashMap

class JSTimerTaskManager {

    /**
     * All callbacks, including JS function calls made by intervals, run on the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Map<Template.instanceId, Map<TaskKey, Task>>
     */
    private val taskMap = ConcurrentHashMap<String, ConcurrentHashMap<String, Runnable>>()


    /**
     * Maps instanceId to a map of interval key to IntervalInfo. The IntervalInfo is stored rather
     * than a Runnable because each tick posts a fresh task.
     */
    private val intervalMap =
        ConcurrentHashMap<String, ConcurrentHashMap<String, JSTimerTaskManager.IntervalInfo>>()


    /**
     * templateId is not used; only instanceId and key locate the interval. Because the entry is
     * removed before it is cancelled, a repeated call finds nothing and does nothing.
     */
    fun cancelInterval(key: String, templateId: String, instanceId: String) {
        intervalMap[instanceId]?.remove(key)?.cancel()
    }

    /**
     * Removes the whole inner map first, so intervals started later for the same instance get a
     * fresh map.
     */
    fun cancelIntervalsForInstance(instanceId: String) {
        val remove = intervalMap.remove(instanceId)
        if (remove != null) {
          for (key in remove.keys) {
            val remove = remove[key]
            remove?.cancel()
          }
        }
    }

    /**
     * Removes every queued one-shot callback for the instance. Entries whose task already ran cost
     * nothing, since removeCallbacks ignores Runnables that are not queued.
     */
    fun cancelTasksForInstance(instanceID: String) {
        taskMap.remove(instanceID)?.let { task ->
            task.forEach { (_, runnable) ->
                handler.removeCallbacks(runnable)
            }
        }
    }

    /**
     * Removes the task from both the map and the handler queue. An unknown instance or key is a
     * no-op.
     */
    fun cancelTask(instanceID: String, taskKey: String) {
        taskMap[instanceID]?.let {
            val task = it.remove(taskKey)
            if (task != null) {
                handler.removeCallbacks(task)
            }
        }

    }

    /**
     * @param task [Runnable]
     * @param delayMillis [Long]
     */
    fun postTask(instanceID: String, taskKey: String, task: Runnable, delayMillis: Long) {
        if (taskMap[instanceID] == null) {
            taskMap[instanceID] = ConcurrentHashMap()
        }

        // Reusing a taskKey replaces the stored Runnable, but the earlier one stays queued in the
        // handler, so cancelTask then removes only the newest.
        taskMap[instanceID]?.put(taskKey, task)

        // The task is stored before posting, so a cancel right after this call finds it. Entries
        // stay in the map after the task runs until removeTask or a cancel clears them.
        handler.postDelayed(task, delayMillis)
    }

    /**
     * The first tick comes after one full interval, not immediately: an interval of 1000 fires at
     * about 1000, 2000 and 3000 ms. Reusing a key overwrites the map entry without cancelling the
     * old IntervalInfo, so the old interval keeps running.
     */
    fun startInterval(
        templateID: String,
        instanceID: String,
        key: String,
        action: XyJSFunction,
        interval: Long
    ) {
        if (intervalMap[instanceID] == null) {
            intervalMap[instanceID] = ConcurrentHashMap()
        }

        val intervalInfo = JSTimerTaskManager.IntervalInfo(
            handler, action, key, templateID, instanceID, interval,
            pendingTaskRunnable = null,
            latchProvider = JSTimerTaskManager.LatchProvider()
        )
        // createTask records this tick as pendingTask, so cancel() can remove it from the queue
        // before it fires.
        val intervalTask = intervalInfo.createTask()


        intervalMap[instanceID]?.put(key, intervalInfo)

        // The interval serves as the postDelayed delay, and Handler treats a negative delay as
        // zero.
        handler.postDelayed(intervalTask, interval)
    }

    /**
     * Drops only the map entry; a callback still in the handler queue stays there.
     */
    fun removeTask(instanceID: String, taskKey: String) {
        taskMap[instanceID]?.remove(taskKey)
    }

    /**
     * One tick of an interval. Each run builds and posts a successor instead of reposting itself,
     * so pendingTask names the most recently queued tick.
     */
    class IntervalTask(
        private val handler: Handler,
        private val action: XyJSFunction,
        private val intervalInfo: IntervalInfo
    ) : Runnable {

        override fun run() {

            // Covers a tick that was already dequeued when cancel ran.
            if (intervalInfo.isCancelled()) {
                return
            }

            // Calls the JS function with a null argument. The interval may be cancelled during
            // this call, so the flag is checked again below.
            action.call(XYNullJSValue)

            if (intervalInfo.isCancelled()) {
                return
            }

            // The successor is created after the call, so each period starts when action ends.
            // With a 1000 ms interval and 50 ms calls, ticks come about every 1050 ms.
            val task = intervalInfo.createTask()

            handler.postDelayed(task, intervalInfo.interval)
        }
    }

    /**
     * Cancel flag shared by all ticks of one interval. Nothing here resets it once cancel() sets
     * it.
     */
    class LatchProvider {
        var canceled: Boolean

        constructor(canceled: Boolean) {
            this.canceled = canceled
        }

        constructor() : this(false)

        fun cancel() {
            canceled = true
        }

        fun isCanceled(): Boolean {
            return canceled
        }
    }


    /**
     * State of one running interval: its scheduling data, the most recently queued tick and its
     * cancel latch.
     */
    class IntervalInfo {
        private val handler: Handler
        private val function: XyJSFunction
        private val taskKey: String
        private val templateId: String
        private val instanceId: String
        val interval: Long

        /**
         * [IntervalTask]
         */
        private var pendingTask: Runnable? = null
        private val latchProvider: LatchProvider

        constructor(
            handler: Handler,
            xyJSFunction: XyJSFunction,
            taskKey: String,
            templateId: String,
            instanceId: String,
            interval: Long,
            pendingTaskRunnable: Runnable?,
            latchProvider: JSTimerTaskManager.LatchProvider
        ) {
            this.handler = handler
            this.function = xyJSFunction
            this.taskKey = taskKey
            this.templateId = templateId
            this.instanceId = instanceId
            this.interval = interval
            this.pendingTask = pendingTaskRunnable
            this.latchProvider = latchProvider
        }

        /**
         * Sets the latch first, so a tick already running stops before posting a successor, then
         * removes the queued tick if there is one.
         */
        fun cancel() {
            latchProvider.cancel()
            pendingTask?.let {
                handler.removeCallbacks(it)
            }
        }

        /**
         * Overwrites pendingTask on each call, so cancel() can remove only the newest tick.
         */
        fun createTask(): IntervalTask {
            return JSTimerTaskManager.IntervalTask(handler, function, this).also {
                pendingTask = it
            }
        }

        fun isCancelled(): Boolean {
            return latchProvider.isCanceled()
        }
    }

}
