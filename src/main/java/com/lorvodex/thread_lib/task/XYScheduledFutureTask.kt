/*
 * Wraps a RunnableScheduledFuture so a scheduled pool can run it with the base task's state and
 * callback handling. Result and timing queries forward to the wrapped future, so they reflect the
 * delegate and not the base. runTask records the task in the pool's registry under its task id
 * while the delegate runs. cancel and setException remove that entry. Registry access happens only
 * when the pool found by the current pool name is a LightScheduledThreadPoolExecutor and
 * TaskSnapshotReporter allows dumps for that name. It is always guarded by a lock on the pool. The
 * fluent setters return this typed as the scheduled task so chained calls keep that type.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.callback.ExceptionHandler
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.reject_policy.RejectTaskListener
import com.lorvodex.thread_lib.thread_pool.LightScheduledThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XYThreadHelper

import java.util.concurrent.Delayed
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 代理类
 */
class XYScheduledFutureTask<V>(
    originTask: Any, //the task to run
    val scheduledFuture: RunnableScheduledFuture<V>,
    taskName: String,
    threadPoolName: String
) : XYBaseTask<V>(scheduledFuture, originTask, taskName, threadPoolName), RunnableScheduledFuture<V> {

    /**
     * Orders tasks in a delay queue. Null or an equal object gives 0, and two wrappers compare
     * their delegates. Any other Delayed is compared by remaining nanoseconds.
     */
    override fun compareTo(other: Delayed?): Int {
        val result = PatchProxy.proxy1Para(other, this, XYScheduledFutureTask::class.java, 36170)
        if (result.isSupported) {
            return result.result as Int
        }
        if (other == null || this == other) {
            return 0
        }
        else if (other is XYScheduledFutureTask<*>) {
            return scheduledFuture.compareTo(other.scheduledFuture)
        }
        else {
            // Reducing the Long difference to its sign avoids narrowing it to Int. For example, 5
            // ms left against 8 ms left gives a negative diff and returns -1.
            val diff = getDelay(TimeUnit.NANOSECONDS) - other.getDelay(TimeUnit.NANOSECONDS)
            return if (diff < 0) -1 else if (diff > 0) 1 else 0
        }
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        val result = PatchProxy.proxy1Para(
            mayInterruptIfRunning,
            this,
            XYScheduledFutureTask::class.java,
            36176
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The delegate is cancelled first, and the base state is cancelled only if the delegate
        // actually was.
        val cancel = scheduledFuture.cancel(mayInterruptIfRunning)
        if (cancel) {
            super.cancel(mayInterruptIfRunning)
        }
        // The registry entry is removed even when cancel returned false, provided the pool and
        // dump checks pass.
        val pool = XYThreadHelper.getThreadPoolByName(getCurrentPoolName())
        if (pool !is LightScheduledThreadPoolExecutor) {
            return cancel
        }
        if (!TaskSnapshotReporter.isDumpAllowed(getCurrentPoolName())) {
            return cancel
        }
        // Locks the same pool monitor as runTask and setException, so registry puts and removes do
        // not interleave.
        synchronized(pool) {
            pool.getTaskRegistry().remove(getTaskId())
        }
        return cancel
    }

    /**
     * Registers the task before the delegate runs and removes it afterwards. isDumpAllowed is read
     * again after the run, so removal depends on the setting at that moment.
     */
    override fun runTask() {
        if (PatchProxy.proxyVoid0Para(this, XYScheduledFutureTask::class.java, 36184)) return
        val pool = XYThreadHelper.getThreadPoolByName(getCurrentPoolName())
        if (pool is LightScheduledThreadPoolExecutor && TaskSnapshotReporter.isDumpAllowed(getCurrentPoolName())) {
            synchronized(pool) {
                pool.getTaskRegistry().put(getTaskId(), this)
            }
        }
        // The wrapped future does the actual work; for a periodic delegate this is also where it
        // reschedules itself.
        scheduledFuture.run()
        if (pool is LightScheduledThreadPoolExecutor && TaskSnapshotReporter.isDumpAllowed(getCurrentPoolName())) {
            synchronized(pool) {
                pool.getTaskRegistry().remove(getTaskId())
            }
        }
    }

    /**
     * Blocks on the delegate's result, not on the base task.
     */
    override fun get(): V {
        val result = PatchProxy.proxy0Para(this, XYScheduledFutureTask::class.java, 36180)
        if (result.isSupported) {
            return result.result as V
        }
        return scheduledFuture.get()
    }

    override fun getDelay(unit: TimeUnit?): Long {
        val result = PatchProxy.proxy1Para(unit, this, XYScheduledFutureTask::class.java, 36174)
        if (result.isSupported) {
            return result.result as Long
        }
        return scheduledFuture.getDelay(unit)
    }

    override fun isCancelled(): Boolean {
        val result = PatchProxy.proxy0Para(this, XYScheduledFutureTask::class.java, 36178)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return scheduledFuture.isCancelled
    }

    override fun isDone(): Boolean {
        val result = PatchProxy.proxy0Para(this, XYScheduledFutureTask::class.java, 36179)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return scheduledFuture.isDone
    }

    override fun isPeriodic(): Boolean {
        val result = PatchProxy.proxy0Para(this, XYScheduledFutureTask::class.java, 36175)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return scheduledFuture.isPeriodic
    }

    /**
     * Runs through the base class unless already canceled.
     */
    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, XYScheduledFutureTask::class.java, 36182)) return

        // A canceled task is skipped entirely, so neither the base run nor the state change
        // happens.
        if (getState() == XYTaskState.CANCELED) return

        super.run()
        // After each run of a periodic task the state becomes PERIOD_RUNNING, overriding whatever
        // state the base run left.
        if (isPeriodic) {
            // 设置任务状态为 period-running 状态
            setState(XYTaskState.PERIOD_RUNNING)
        }
    }

    /**
     * Adds nothing beyond the proxy check; the base class does the work.
     */
    override fun runAndReset(): Boolean {
        val result = PatchProxy.proxy0Para(this, XYScheduledFutureTask::class.java, 36183)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return super.runAndReset()
    }

    override fun get(timeout: Long, unit: TimeUnit?): V {
        val result = PatchProxy.proxy2Para(
            timeout,
            unit,
            this,
            XYScheduledFutureTask::class.java,
            36181
        )
        if (result.isSupported) {
            return result.result as V
        }
        return scheduledFuture.get(timeout, unit)
    }

    override fun setException(throwable: Throwable) {
        // 元素异常的时候, 需要及时进行清理操作
        if (PatchProxy.proxyVoid1Para(throwable, this, XYScheduledFutureTask::class.java, 36201)) {
            return
        }

        // The base class records the exception before the registry entry is dropped, under the
        // same pool and dump checks as cancel.
        super.setException(throwable)

        val pool = XYThreadHelper.getThreadPoolByName(getCurrentPoolName())
        if (pool !is LightScheduledThreadPoolExecutor) {
            return
        }
        if (!TaskSnapshotReporter.isDumpAllowed(getCurrentPoolName())) {
            return
        }
        synchronized(pool) {
            pool.getTaskRegistry().remove(getTaskId())
        }
    }

    /**
     * Moves the task back to the in-queue state through the base class and returns this for
     * chaining.
     */
    fun resetState(): XYScheduledFutureTask<V> {
        val result = PatchProxy.proxy0Para(this, XYScheduledFutureTask::class.java, 36208)
        if (result.isSupported) {
            return result.result as XYScheduledFutureTask<V>
        }
        super.markInQueue()
        return this
    }

    /**
     * Like the other setters below, this forwards to the base class and returns this, so the chain
     * keeps the XYScheduledFutureTask<V> type.
     */
    override fun setCallback(callback: XYTaskCallback<V>): XYScheduledFutureTask<V> {
        val result = PatchProxy.proxy1Para(
            callback,
            this,
            XYScheduledFutureTask::class.java,
            36213
        )
        if (result.isSupported) {
            return result.result as XYScheduledFutureTask<V>
        }
        super.setCallback(callback)
        return this
    }

    override fun setCallbackOnMainThread(callbackOnMainThread: Boolean): XYScheduledFutureTask<V> {
        val result = PatchProxy.proxy1Para(
            callbackOnMainThread,
            this,
            XYScheduledFutureTask::class.java,
            36216
        )
        if (result.isSupported) {
            return result.result as XYScheduledFutureTask<V>
        }
        super.setCallbackOnMainThread(callbackOnMainThread)
        return this
    }

    override fun setExceptionHandler(exceptionHandler: ExceptionHandler): XYScheduledFutureTask<V> {
        val result = PatchProxy.proxy1Para(
            exceptionHandler,
            this,
            XYScheduledFutureTask::class.java,
            36217
        )
        if (result.isSupported) {
            return result.result as XYScheduledFutureTask<V>
        }
        super.setExceptionHandler(exceptionHandler)
        return this
    }

    override fun setRejectTaskListener(rejectTaskListener: RejectTaskListener): XYScheduledFutureTask<V> {
        val result = PatchProxy.proxy1Para(
            rejectTaskListener,
            this,
            XYScheduledFutureTask::class.java,
            36222
        )
        if (result.isSupported) {
            return result.result as XYScheduledFutureTask<V>
        }
        super.setRejectTaskListener(rejectTaskListener)

        return this
    }

    override fun markMonitored(): XYScheduledFutureTask<V> {
        val result = PatchProxy.proxy0Para(this, XYScheduledFutureTask::class.java, 36210)
        if (result.isSupported) {
            return result.result as XYScheduledFutureTask<V>
        }
        super.markMonitored()
        return this
    }

    /**
     * The value is in milliseconds, as the parameter name states, and is passed unchanged to the
     * base class.
     */
    override fun scheduleWithMaxWait(maxWaitTimeInMillis: Int): XYScheduledFutureTask<V> {
        val result = PatchProxy.proxy1Para(
            maxWaitTimeInMillis,
            this,
            XYScheduledFutureTask::class.java,
            36212
        )
        if (result.isSupported) {
            return result.result as XYScheduledFutureTask<V>
        }
        super.scheduleWithMaxWait(maxWaitTimeInMillis)
        return this
    }
}
