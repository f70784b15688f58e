/*
 * A prioritized future task that layers scheduling order and delayed health checks on top of
 * XYBaseTask. Each instance takes a sequence number from a shared counter when it is built, and
 * compareTo uses it together with priority to order tasks. Delayed checks for long waits, long
 * runs and wait timeouts are posted to LightExecutor.internalHandler and removed when the task
 * starts, finishes, fails, is cancelled or is rejected. When snapshot dumping is allowed for its
 * pool, the task is in the pool's taskIdMap, under the pool's lock, while it runs.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.thread_lib.callback.ExceptionHandler
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.monitor.long_task.LongTaskMonitor
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.reject_policy.RejectTaskListener
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor

import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong

/**
 * @property [priority] 任务优先级, 默认为 [XYTaskPriority.NORMAL]
 */
@Suppress("UNCHECKED_CAST")
open class XYFutureTask<V> : XYBaseTask<V>, Comparable<XYFutureTask<V>> {

    /**
     * Shared by every instance, whatever V is, so submitSequence values never repeat between
     * tasks.
     */
    companion object {
        private val idGenerator = AtomicLong()
        @JvmStatic
        private fun checkTaskWaitTimeOut(task: XYFutureTask<*>, executor: LightThreadPoolExecutor<*>) {
            if (task.getState() < XYTaskState.RUNNING) {
                if (XYUtilsCenter.isForeground) {
                    XhsThreadLog.logDebug("checkTaskWaitTimeOut, 1, mState = ${task.getState()}")
                }
                // the task is still waiting, so raise the core pool size to let it start
                if (executor.targetCoreSize() > executor.corePoolSize) {
                    executor.setCoreSizeForced(executor.targetCoreSize())
                    if (XYUtilsCenter.isForeground) {
                        XhsThreadLog.logDebug("checkTaskWaitTimeOut, 2, mState = ${task.getState()}," +
                                " threadPool.corePoolSize = ${executor.corePoolSize}")
                    }
                }
            }
        }
    }

    /**
     * The callable is passed twice to the base constructor. The sequence is taken here, so the
     * order follows when the task was built, not when it was queued.
     */
    constructor(
            callable: Callable<V>,
            taskName: String,
            threadPoolName: String
    ) : super(callable, callable, taskName, threadPoolName) {
        this.submitSequence = nextTaskId()
    }

    constructor(
            callable: Callable<V>,
            taskName: String,
            threadPoolName: String,
            taskCreateStack: Throwable?
    ) : super(callable, callable, taskName, threadPoolName, taskCreateStack) {
        this.submitSequence = nextTaskId()
    }

    @JvmOverloads
    constructor(
            runnable: Runnable,
            taskName: String,
            threadPoolName: String,
            result: V? = null
    ) : super(runnable, runnable, taskName, threadPoolName) {
        // to avoid result == null
        this.setResult(result ?: noOp() as V)
        this.submitSequence = nextTaskId()
    }


    /**
     * Only the constructors assign it. compareTo uses it as the FIFO tie-breaker.
     */
    var submitSequence: Long
        private set
    @Volatile
    var mayInterrupt: Boolean = false
    var priority = XYTaskPriority.NORMAL

    /**
     * Each runnable is created once per task and kept, so removeCallbacks gets the same object
     * that postDelayed posted. The weak reference means a pending post does not keep the task
     * reachable.
     */
    private val longExeTaskLazy = lazy { LongExeTaskRunnable(WeakReference(this)) }
    private val longWaitTaskLazy = lazy { LongWaitTaskRunnable(WeakReference(this)) }

    /**
     * Example: if other's priority ordinal is 3 and this one's is 1, the result is 2, so this
     * sorts after other. At equal priority, sequences 5 and 9 give -4, so the task built earlier
     * comes first.
     */
    override fun compareTo(other: XYFutureTask<V>): Int {
        // 降序排列
        val priorityDifference = other.priority.ordinal - this.priority.ordinal
        // 优先级相同时, 比较提交顺序, FIFO
        return if (priorityDifference == 0) (this.submitSequence - other.submitSequence).toInt() else priorityDifference
    }

    /**
     * Called from runTask when execution starts. It does nothing in debug builds, or when neither
     * snapshot dumping nor LongTaskMonitor covers this task, or when the threshold is negative. A
     * threshold of 0 still posts the check.
     */
    fun scheduleLongExeCheck() {
        if (XYUtilsCenter.isDebugApp) {
            return
        }

        val needExeCheck =
            TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName()) || LongTaskMonitor.isTaskMonitored(this)
        if (!needExeCheck) {
            return
        }

        val thresholdMs = LongTaskMonitor.getTaskThresholdMs(this)
        if (thresholdMs < 0) {
            return
        }

        LightExecutor.internalHandler
            .postDelayed(getLongExeTaskRunnable(), thresholdMs)
    }

    fun scheduleLongWaitCheck() {
        if (XYUtilsCenter.isDebugApp) {
            return
        }

        if (TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            // The delay is the configured threshold but at least 10,000 ms: a setting of 3000
            // gives 10000, and 15000 stays 15000. runTask removes this check when execution
            // starts.
            LightExecutor.internalHandler.postDelayed(getLongWaitTaskRunnable(),
                    maxOf(LightExecutor.threadPoolConfig.printLongWaitTaskThresholdMs, 10_000L))
        }
    }

    /**
     * Posts only if the pool's core size is below its target when this is called.
     * checkTaskWaitTimeOut tests both the task state and the pool sizes again when it fires. The
     * lambda holds the task and the pool until it runs.
     */
    fun scheduleWaitTimeoutCheck(threadPool: LightThreadPoolExecutor<*>, timeOutInMs: Long) {
        if (threadPool.targetCoreSize() > threadPool.corePoolSize) {
            LightExecutor.internalHandler.postDelayed({
                checkTaskWaitTimeOut(this, threadPool)
            }, timeOutInMs)
        }
    }

    /**
     * Follows the same conditions used when posting. With dumping allowed, both checks may be
     * pending; with monitoring alone, only the long-execution check can have been posted.
     */
    fun removeLongTaskChecks() {
        if (TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            LightExecutor.internalHandler.removeCallbacks(this.getLongWaitTaskRunnable())
            LightExecutor.internalHandler.removeCallbacks(this.getLongExeTaskRunnable())
        } else if (LongTaskMonitor.isTaskMonitored(this)) {
            LightExecutor.internalHandler.removeCallbacks(this.getLongExeTaskRunnable())
        }
    }

    /**
     * Sets both the field that compareTo reads and the copy in the task info. Returns this so
     * calls can be chained.
     */
    fun withPriority(priority: XYTaskPriority): XYFutureTask<V> {
        this.priority = priority
        getTaskInfo().priority = priority
        return this
    }

    /**
     * Set by notifyReject, or directly through setRejected.
     */
    private var rejected = false

    fun setRejected(rejected: Boolean) {
        this.rejected = rejected
    }

    fun isRejected(): Boolean = rejected

    /**
     * Marks the task as rejected before the base class handles the rejection, then drops the
     * pending checks.
     */
    override fun notifyReject() {
        rejected = true
        super.notifyReject()
        removeLongTaskChecks()
    }

    /**
     * Removes the task from the pool's map under the same lock runTask uses. The checks are
     * removed whatever the base cancel returns.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        val threadPool = XYThreadHelper.getThreadPoolByName(this.getCurrentPoolName())
        if (threadPool is LightThreadPoolExecutor<*>
            && TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            synchronized(threadPool) {
                threadPool.taskIdMap.remove(this.getTaskId())
            }
        }
        removeLongTaskChecks()
        return super.cancel(mayInterruptIfRunning)
    }

    /**
     * Steps run in this order: the wait check is cancelled because waiting has ended; the
     * execution check is scheduled; the task is registered in the map; the body runs; the task is
     * removed from the map; the execution check is removed; the monitor gets a final report.
     */
    override fun runTask() {
        var timeConsumption = 0L
        // The start time is taken only when tracing is on, and the cost is logged only then.
        if (LightExecutor.isTraceEnabled) {
            timeConsumption = System.currentTimeMillis()
        }

        if (TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            LightExecutor.internalHandler.removeCallbacks(this.getLongWaitTaskRunnable())
        }
        this.scheduleLongExeCheck()
        val threadPool = XYThreadHelper.getThreadPoolByName(this.getCurrentPoolName())
        val isInPool = threadPool is LightThreadPoolExecutor<*>
        // keep the task registered in its pool while it runs
        if (isInPool && TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            synchronized(threadPool) {
                threadPool.taskIdMap.put(this.getTaskId(), this)
                }
        }
        super.runTask()
        if (isInPool && TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            synchronized(threadPool) {
                threadPool.taskIdMap.remove(this.getTaskId())
                }
        }
        if (TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            LightExecutor.internalHandler.removeCallbacks(this.getLongExeTaskRunnable())
        } else if (LongTaskMonitor.isTaskMonitored(this)) {
            LightExecutor.internalHandler.removeCallbacks(this.getLongExeTaskRunnable())
        }

        // Passes true here. LongExeTaskRunnable passes false when it fires while the task is still
        // running.
        LongTaskMonitor.checkAndReport(this, true)

        if (LightExecutor.isTraceEnabled) {
            XhsThreadLog.logDebug("XYFutureTask.runTask(), "
                    + "taskName = ${this.getTaskName()}, threadPoolName = ${this.getCurrentPoolName()},"
                    + " cost = ${System.currentTimeMillis() - timeConsumption}ms")
        }
    }

    /**
     * The base class records the failure first. Then the task is removed from the map and its
     * checks are dropped, the same as in cancel.
     */
    override fun setException(throwable: Throwable) {
        super.setException(throwable)
        val threadPool = XYThreadHelper.getThreadPoolByName(this.getCurrentPoolName())
        if (threadPool is LightThreadPoolExecutor<*>
            && TaskSnapshotReporter.isDumpAllowed(this.getCurrentPoolName())) {
            synchronized(threadPool) {
                threadPool.taskIdMap.remove(this.getTaskId())
            }
        }
        removeLongTaskChecks()
    }

    fun getLongExeTaskRunnable() = longExeTaskLazy.value

    fun getLongWaitTaskRunnable() = longWaitTaskLazy.value

    /**
     * incrementAndGet makes the first sequence 1.
     */
    private fun nextTaskId() = idGenerator.incrementAndGet()

    open fun getTaskPriority() = priority

    /**
     * These overrides narrow the return type to XYFutureTask so calls can be chained.
     */
    public override fun scheduleWithMaxWait(maxWaitTimeInMillis: Int): XYFutureTask<V> { super.scheduleWithMaxWait(maxWaitTimeInMillis); return this }

    public override fun markMonitored(): XYFutureTask<V> { super.markMonitored(); return this }

    public override fun setCallback(callback: XYTaskCallback<V>): XYFutureTask<V> { super.setCallback(callback); return this }

    public override fun setCallbackOnMainThread(callbackOnMainThread: Boolean): XYFutureTask<V> { super.setCallbackOnMainThread(callbackOnMainThread); return this }

    public override fun setExceptionHandler(exceptionHandler: ExceptionHandler): XYFutureTask<V> { super.setExceptionHandler(exceptionHandler); return this }

    fun setKotlinExceptionHandler(exceptionHandler : (Throwable) -> Unit) : XYFutureTask<V> { super.setExceptionCallback(exceptionHandler) ; return this }

    public override fun setRejectTaskListener(rejectTaskListener: RejectTaskListener) : XYFutureTask<V> { super.setRejectTaskListener(rejectTaskListener) ; return this }

    /**
     * Delegates to markInQueue and returns this.
     */
    public fun clearBaseState(): XYFutureTask<V> { super.markInQueue(); return this }

    /**
     * Fires after the threshold if runTask has not removed it, which means the task is still
     * running. It returns at once if the task has been garbage-collected. It logs only for
     * built-in pools with dumping allowed, but it reports to LongTaskMonitor in every case.
     */
    class LongExeTaskRunnable constructor(
            val taskRef: WeakReference<XYFutureTask<*>>
    ) : Runnable {
        override fun run() {
            val task = taskRef.get() ?: return
            val threadPoolApmInfo = XYThreadHelper.getApmInfoByPoolName(task.getCurrentPoolName())
            if (TaskSnapshotReporter.isBuiltinThreadPool(task.getCurrentPoolName())
                && TaskSnapshotReporter.isDumpAllowed(task.getCurrentPoolName())) {
                XhsThreadLog.logInfo(
                    "printLongExeTask, "
                            + "taskName = ${task.getTaskName()} execute too long, "
                            + "threadPoolName = ${task.getCurrentPoolName()}, "
                            + "threadPoolApmInfo = $threadPoolApmInfo"
                )
            }
            LongTaskMonitor.checkAndReport(task, false)
        }
    }

    /**
     * Only logs, and only for built-in pools with dumping allowed. Unlike the execution check, it
     * sends no report to LongTaskMonitor.
     */
    class LongWaitTaskRunnable constructor(val taskRef: WeakReference<XYFutureTask<*>>) :
        Runnable {
        override fun run() {
            val task = taskRef.get() ?: return
            if (TaskSnapshotReporter.isBuiltinThreadPool(task.getCurrentPoolName())
                && TaskSnapshotReporter.isDumpAllowed(task.getCurrentPoolName())) {
                val threadPoolApmInfo = XYThreadHelper.getApmInfoByPoolName(task.getCurrentPoolName())
                XhsThreadLog.logInfo(
                    "printLongWaitTask, taskName = "
                            + "${task.getTaskName()} wait too long, threadPoolName = "
                            + "${task.getCurrentPoolName()}, threadPoolApmInfo = $threadPoolApmInfo"
                )
                }
        }
    }
}
