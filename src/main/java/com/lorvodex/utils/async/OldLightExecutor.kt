/*
 * Routes tasks to LightExecutor's pools and runs repeating and self-rescheduling tasks on
 * LightExecutor.scheduledExecutor. It also runs per-name serial queues on a small immediate pool.
 * Each scheduled task is tracked by a string key. Repeating tasks live in policies and
 * scheduledFutures, delayed ones in taskNames and delayedFutures, and failures are counted in
 * exceptionCounts. After each run, tasks such as ExecuteScheduleRunnable call back into
 * scheduleTimed, scheduleDelay, scheduleWithPolicy or scheduleGo. When one of these reschedules,
 * it stores the new future before cancelling the one it replaces. logException limits failure
 * reports per key.
 */
package com.lorvodex.utils.async

import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.CheckResult
import androidx.annotation.GuardedBy
import androidx.annotation.RestrictTo
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.continues.ExpPolicy
import com.lorvodex.utils.async.continues.GoExpPolicy
import com.lorvodex.utils.async.continues.RatePolicy
import com.lorvodex.utils.async.continues.ScheduledPolicy
import com.lorvodex.utils.async.conts.PolicyType
import com.lorvodex.utils.async.conts.RunType
import com.lorvodex.utils.async.run.LightHelper
import com.lorvodex.utils.async.run.LightThreadPoolExecutor
import com.lorvodex.utils.async.run.XYExecutors
import com.lorvodex.utils.async.run.XYThreadPriority
import com.lorvodex.utils.async.run.base.FlowExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.async.utils.LightKits
import com.lorvodex.utils.async.utils.getName
import com.lorvodex.utils.async.utils.getThreadPriority
import com.lorvodex.utils.async.utils.logi
import com.lorvodex.utils.async.utils.loge
import java.lang.ref.WeakReference
import java.util.Deque
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

internal object OldLightExecutor {

    @JvmField
    val serialExecutor = MultiSerialExecutor()
    private val immediateExecutorLazy = lazy {
        ImmediateExecutor()
    }
    /**
     * Scheduling policy first registered for each task name. scheduleRate checks later
     * registrations against it.
     */
    private val policies = ConcurrentHashMap<String, ScheduledPolicy>()
    /**
     * Current future per repeating task name. It is held weakly, so get() can return null once the
     * future has been collected.
     */
    private val scheduledFutures = ConcurrentHashMap<String, WeakReference<ScheduledFuture<*>>>()
    internal val taskNames = ConcurrentHashMap<String, String>()
    /**
     * Current future per delayed task key, held weakly like scheduledFutures.
     */
    internal val delayedFutures = ConcurrentHashMap<String, WeakReference<ScheduledFuture<*>>>()
    /**
     * Failure count per task key. ExecuteScheduleRunnable increments it and passes the value to
     * logException.
     */
    internal val exceptionCounts = ConcurrentHashMap<String, AtomicInteger>()
    private val counter = AtomicInteger(0)

    private var lastRunTime: Long = -1

    private val bacSgPool: ExecutorService = XYExecutors.newThreadPool("BacSG", 128, XYThreadPriority.LOW)

    @JvmStatic
    @AnyThread
    fun execute2(command: XYRunnable, runType: RunType) {
        // Scheduler and Bac both go to the io executor, and Serial goes to the main executor. Url
        // uses submit on the immediate pool, so a thrown exception is kept in the returned Future
        // instead of reaching the thread.
        when (runType) {
            RunType.Scheduler -> LightExecutor.io.execute(command)
            RunType.Bac -> LightExecutor.io.execute(command)
            RunType.Url -> getThreadPool().submit(command)
            RunType.Serial -> LightExecutor.main.execute(command)
        }
    }

    @JvmStatic
    @AnyThread
    @CheckResult
    fun scheduleRate(
        runnable: XYRunnable,
        initialDelayMillis: Long,
        periodMillis: Long
    ): ScheduledFuture<*> {
        // The runnable's name is the key for policies and scheduledFutures.
        val taskFutureKey = runnable.name

        val scheduledPolicy = policies[taskFutureKey]
        if (scheduledPolicy != null) {
            val expectPolicy = RatePolicy
            // A relation of -1 rejects the call. A relation of 1 only logs a warning, and any
            // other value passes silently.
            val relation = LightHelper.comparePolicy(expectPolicy, scheduledPolicy)
            if (relation == -1) {
                throw IllegalArgumentException(
                    "Task:$taskFutureKey Mismatched scheduledPolicy, expect:$expectPolicy, but was:${policies[taskFutureKey]}"
                )
            } else if (relation == 1) {
                loge(
                    "Task:$taskFutureKey Risk Scheduled Policy:expect:$expectPolicy, " +
                            "but was:${policies[taskFutureKey]}"
                )
            }
        } else {
            // The first caller for a name fixes its policy as RatePolicy.
            policies[taskFutureKey] = RatePolicy
        }

        try {
            // Removes and cancels any earlier future for this name with interruption, so only one
            // fixed-rate run exists per name.
            val currentManager = scheduledFutures.remove(taskFutureKey)
            currentManager?.get()?.cancel(true)
        } catch (e: InterruptedException) {
        }

        val future = LightExecutor.scheduledExecutor.scheduleAtFixedRate(
            runnable,
            initialDelayMillis,
            periodMillis,
            TimeUnit.MILLISECONDS
        )
        // Stored weakly. The caller keeps the returned future if it must stay reachable.
        scheduledFutures[taskFutureKey] = WeakReference(future)
        return future
    }

    /**
     * 30 000 ms. A repeat report for the same key is logged only once more than this has passed
     * since the last report.
     */
    private val exceptionLogIntervalMillis = TimeUnit.SECONDS.toMillis(30)

    private var lastLogTimes = ConcurrentHashMap<String, AtomicLong>()

    // Reports a task failing repeatedly, at most once per interval for each task.
    @JvmStatic
    fun logException(
        isSingle: Boolean,
        taskFutureKey: String,
        runName: String,
        expCount: Int,
        throwable: Throwable
    ) {
        // Failures 1 and 2 are never reported. Example: the third failure at uptime 10 000 is
        // reported, a later one at 25 000 is skipped, and one at 40 001 is reported.
        if (expCount >= 3) {
            val millis = lastLogTimes[taskFutureKey]
            // The first report for a key always passes and starts its interval.
            val lastLogTime = if (millis == null) AtomicLong(SystemClock.uptimeMillis())
            else {
                if (SystemClock.uptimeMillis() - millis.get() > exceptionLogIntervalMillis) {
                    AtomicLong(SystemClock.uptimeMillis())
                } else {
                    return
                }
            }
            // Only reported failures update the timestamp, so skipped ones do not extend the
            // interval.
            lastLogTimes[taskFutureKey] = lastLogTime
            // Debug builds log the throwable. Other builds pass only the name, mode, count and
            // exception class name to exceptionBlock, if one is set.
            if (XYUtilsCenter.isDebug) {
                loge(
                    "${if (isSingle) "*Single*" else "*Multi*"} Task:$runName, the exception " +
                            "happens $expCount times.", throwable, null, true
                )
            } else {
                LightExecutor.exceptionBlock?.invoke(
                    runName,
                    if (isSingle) "Single" else "Multi",
                    expCount,
                    throwable::class.java.simpleName
                )
            }
        }
    }

    fun currentQueue(): MessageQueue {
        // Falls back to the UI looper's queue when the calling thread has no Looper.
        return Looper.myLooper()?.queue ?: LightExecutor.UIHandler.looper.queue
    }

    fun scheduleGo(
        runnable: XYRunnable,
        expPolicy: ExpPolicy,
        taskFutureKey: String
    ) {
        // The previous future is read before the map is updated, so it can still be cancelled
        // after replacement.
        val beforeTime = delayedFutures[taskFutureKey]

        when (expPolicy) {
            is GoExpPolicy -> {
                // Only a GoExpPolicy with a positive delay retries the task. A zero or negative
                // delay, or any other policy, clears the key instead.
                if (expPolicy.delayMillis > 0) {
                    val future = LightExecutor.scheduledExecutor.schedule(
                        runnable,
                        expPolicy.delayMillis,
                        TimeUnit.MILLISECONDS
                    )
                    delayedFutures[taskFutureKey] = WeakReference(future)
                } else taskNames.remove(taskFutureKey).also {
                    delayedFutures.remove(taskFutureKey)
                }
            }

            else -> taskNames.remove(taskFutureKey).also {
                delayedFutures.remove(taskFutureKey)
            }
        }

        try {
            // Cancels the earlier future in both the retry and the drop case. InterruptedException
            // is ignored.
            beforeTime?.get()?.cancel(true)
        } catch (e: InterruptedException) {
        }
    }

    fun scheduleWithPolicy(
        runnable: XYRunnable,
        name: String,
        expPolicy: ExpPolicy
    ) {
        // Mirrors scheduleGo, but keyed by name in scheduledFutures. Dropping the task also
        // forgets its policy, so the name can be registered again.
        val beforeTime = scheduledFutures[name]?.get()
        when (expPolicy) {
            is GoExpPolicy -> {
                if (expPolicy.delayMillis > 0) {
                    val future = LightExecutor.scheduledExecutor.schedule(
                        runnable,
                        expPolicy.delayMillis,
                        TimeUnit.MILLISECONDS
                    )
                    scheduledFutures[name] = WeakReference(future)
                } else scheduledFutures.remove(name).also {
                    policies.remove(name)
                }
            }
            else -> scheduledFutures.remove(name).also {
                policies.remove(name)
            }
        }

        try {
            beforeTime?.cancel(true)
        } catch (e: InterruptedException) {
        }
    }

    fun scheduleDelay(
        runnable: XYRunnable,
        timeMillis: Long,
        taskFutureKey: String
    ) {
        // Any negative delay ends the task. A delay of 0 reruns it at once.
        if (timeMillis < 0) {
            taskNames.remove(taskFutureKey).also {
                delayedFutures.remove(taskFutureKey)
            }
        } else {
            // The new future is scheduled and stored before the old one is cancelled, so the key
            // always points at a live future.
            val future = LightExecutor.scheduledExecutor.schedule(runnable, timeMillis, TimeUnit.MILLISECONDS)
            val beforeFuture = delayedFutures[taskFutureKey]
            delayedFutures[taskFutureKey] = WeakReference(future)

            try {
                beforeFuture?.get()?.cancel(true)
            } catch (e: InterruptedException) {
            }
        }
    }

    fun scheduleTimed(
        runnable: XYRunnable,
        name: String,
        timeMillis: Long
    ) {
        // Ends the repeating task and clears its policy without cancelling the future held for it.
        if (timeMillis < 0) {
            policies.remove(name)
            scheduledFutures.remove(name)
        } else {
            val future = LightExecutor.scheduledExecutor.schedule(
                runnable,
                timeMillis,
                TimeUnit.MILLISECONDS
            )
            val beforeTime = scheduledFutures[name]?.get()
            scheduledFutures[name] = WeakReference(future)

            try {
                beforeTime?.cancel(true)
            } catch (e: InterruptedException) {
            }
        }
    }

    /**
     * The immediate pool is created on first use.
     */
    fun getThreadPool(): ExecutorService = immediateExecutorLazy.value


    /**
     * Keeps, per name, a queue of waiting tasks, the running task and the last submitted future.
     * All are guarded by the instance lock.
     */
    class MultiSerialExecutor : FlowExecutor {
        @GuardedBy("this")
        private val queues = HashMap<String, Deque<Runnable>>()
        @GuardedBy("this")
        internal val runningTasks = HashMap<String, Runnable?>()
        @GuardedBy("this")
        private val futures = HashMap<String, WeakReference<Future<*>>>()

        /**
         * Takes the next queued task for [singleName] and submits it to the immediate pool.
         */
        @Synchronized
        fun runNext(singleName: String) {
            // poll returns null for an empty queue, and a missing queue gives null too, so
            // runningTasks[singleName] becomes null and nothing is submitted.
            runningTasks[singleName] = queues[singleName]?.poll()
            val runnable = runningTasks[singleName]

            if (runnable != null) {
                LightHelper.tryReplaced(runnable)
                // If the previous future for this name has not finished, the new task is wrapped
                // by applyContinuesPolicy together with that future and submitted instead of the
                // plain task.
                futures.remove(singleName)?.get()?.let {
                    if (!it.isDone) {
                        futures[singleName] = WeakReference(
                            getThreadPool().submit(LightHelper.applyContinuesPolicy(runnable, it))
                        )
                        return
                    }
                }
                // Reached when there was no earlier future, it was collected, or it had already
                // finished.
                futures[singleName] = WeakReference<Future<*>>(
                    getThreadPool().submit(runnable)
                )
            }
        }
    }

    /**
     * Runs 1 core thread and up to 30 threads, with a 45 s keep-alive. A SynchronousQueue holds no
     * tasks, so each task needs a free or new thread, and a task arriving while 30 are busy is
     * rejected.
     */
    private class ImmediateExecutor : LightThreadPoolExecutor(
        1, 30, 45, TimeUnit.SECONDS,
        SynchronousQueue(), "LigImP", XYThreadPriority.HIGH
    ) {
        init {
            // Lets even the core thread exit after 45 s idle, so an unused pool shrinks to zero
            // threads.
            allowCoreThreadTimeOut(true)

            // Rejected tasks move to the io executor instead of being lost. Debug builds also
            // notify testListener and log, and other builds pass the running task list to
            // overflowedBlock.
            setRejectedExecutionHandler(

                LightKits.createXYPolicy("LigImP", PolicyType.DISCARD) { runnable, _, runningTaskList, _ ->
                    LightExecutor.io.execute(runnable)
                    if (XYUtilsCenter.isDebug) {
                        LightExecutor.testListener?.onOverflowed(runnable.hashCode())
                        logi("wow, 'ImmediateExecutor' has overflowed, and the task was moved to io.")
                    } else
                        LightExecutor.overflowedBlock?.invoke(runningTaskList)
                }
            )
        }


        @RestrictTo
        override fun execute(command: Runnable) {
            // In debug builds only, warns when a task's priority is neither HIGH nor MATCH_POOL,
            // then runs it unchanged.
            if (XYUtilsCenter.isDebug &&
                command.getThreadPriority() != XYThreadPriority.HIGH &&
                command.getThreadPriority() != XYThreadPriority.MATCH_POOL
            ) logi(
                "The immediate/serial runnable's (${command.getName()}) priority should be 'high'."
            )
            super.execute(command)
        }

        override fun submit(task: Runnable): Future<*> {
            if (XYUtilsCenter.isDebug &&
                task.getThreadPriority() != XYThreadPriority.HIGH &&
                task.getThreadPriority() != XYThreadPriority.MATCH_POOL
            ) logi(
                "The immediate/serial runnable's (${task.getName()}) priority should be 'high'."
            )
            return super.submit(task)
        }

        /**
         * Each submit overload repeats the same debug-only priority warning before delegating to
         * the base pool.
         */
        override fun <T : Any?> submit(task: Callable<T>): Future<T> {
            if (XYUtilsCenter.isDebug &&
                task.getThreadPriority() != XYThreadPriority.HIGH &&
                task.getThreadPriority() != XYThreadPriority.MATCH_POOL) {
                logi(
                    "The immediate/serial callable's (${task.getName()}) priority should be 'high'."
                )
            }
            return super.submit(task)
        }

        override fun <T : Any?> submit(task: Runnable, result: T): Future<T> {
            if (XYUtilsCenter.isDebug &&
                task.getThreadPriority() != XYThreadPriority.HIGH &&
                task.getThreadPriority() != XYThreadPriority.MATCH_POOL
            ) logi(
                "The immediate/serial callable's (${task.getName()}) priority should be 'high'."
            )
            return super.submit(task, result)
        }
    }
}
