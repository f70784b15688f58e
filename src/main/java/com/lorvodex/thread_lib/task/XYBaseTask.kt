/*
 * Wraps a Runnable or Callable in a FutureTask that tracks a lifecycle state, reports the outcome
 * to an optional callback and keeps pool and monitor bookkeeping. A constructor registers the task
 * with ThreadPoolTaskManager. The pool marks it queued, and run() moves it to RUNNING once.
 * FutureTask then calls set or setException, which record COMPLETE or EXCEPTION, stop the
 * long-task timer, clear the worker thread, unregister the task and notify the callback. cancel
 * and scheduleWithMaxWait can end the task early; the latter resubmits the original work on a new
 * thread. State changes go through the task's monitor, which setCallback, set, cancel and run's
 * guard also hold.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.apm.MonitorPerformanceTask
import com.lorvodex.thread_lib.apm.task_info.TaskMonitor
import com.lorvodex.thread_lib.callback.ExceptionHandler
import com.lorvodex.thread_lib.model.XYTaskInfo
import com.lorvodex.thread_lib.monitor.app_startup_task.AppStartupTaskMonitor
import com.lorvodex.thread_lib.monitor.top_task.TopTaskMonitor
import com.lorvodex.thread_lib.reject_policy.RejectTaskListener
import com.lorvodex.thread_lib.thread_pool.LightScheduledThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYCallable
import com.lorvodex.utils.async.run.task.XYCallableWrapper
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.async.run.task.XYRunnableWrapper
import io.sentry.android.core.SentryLogcatAdapter
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import kotlin.math.max

/**
 * 用于在线程池中管理任务
 *
 */
open class XYBaseTask<V> : FutureTask<V> {

    /**
     * When true, belongsToPool answers true for every pool name, not only the one the task was
     * created for.
     */
    private var pinnedToPool: Boolean = false
    /**
     * Set by markMonitored. run() records the run time with TaskMonitor only when this is set and
     * the app is in the foreground.
     */
    private var monitored: Boolean = false

    /**
     * 任务完成时的回调
     */
    @Volatile
    private var callback: XYTaskCallback<V>? = null

    /**
     * Task-level handler. When it is null, setException falls back to the pool's handler and then
     * to handleExceptionDefault.
     */
    private var exceptionHandler: ExceptionHandler? = null
    /**
     * Task-level listener. When it is null, notifyReject uses the listener of the pool named by
     * threadPoolName.
     */
    private var rejectTaskListener: RejectTaskListener? = null
    private var taskCreateStack: Throwable? = null
    private var traceEnabled = false
    /**
     * Held weakly and cleared when the task completes, fails or is cancelled, so getWorkerThread
     * returns null outside a run.
     */
    @Volatile
    private var workerThread: WeakReference<Thread>? = null
    /**
     * Stays -1 for MonitorPerformanceTask wrappers, which get no id from ThreadPoolTaskManager.
     */
    private var taskId: Int = -1
    private var taskName = "NOT_SET"
    /**
     * Id of the thread that passed run()'s guard; -1 until then.
     */
    private var threadId = -1L

    /**
     * Written only through setState, which keeps taskInfo.taskState in step. run, cancel and the
     * long-task check rely on the compareTo order of XYTaskState.
     */
    @Volatile
    private var state = XYTaskState.INIT

    /**
     * Starts as NO_OP, so cancelLongTaskCallback can safely remove it from the main handler before
     * any long-task callback was set.
     */
    @Volatile
    private var longTaskRunnable: Runnable = NO_OP

    /**
     * 默认为5s，即默认的longTaskCallback在任务超过5s时被回调，并且该参数的最小值为1s
     */
    private var longTaskThresholdMs: Long = DEFAULT_LONG_TASK_THRESHOLD_MS

    /**
     * 设置callback是否要在主线程上被回调，默认是在主线程上被回调的
     */
    private var callbackOnMainThread: Boolean = true

    /**
     * 添加一个属性用来保存线程池的名称。一开始这个值与threadPoolName相同
     * 用于取消任务
     */
    private var currentPoolName: String

    /**
     * Pool the task was created for. The exception and reject fallbacks and all monitoring reports
     * use this name, not currentPoolName.
     */
    private val threadPoolName: String

    /**
     * 是否在任务完成时保存结果
     */
    private val keepResult: Boolean

    /**
     * Starts as Unit. set stores the value here only when keepResult is true. setException stores
     * the Throwable here, which makes notifyListener pick onError.
     */
    private var result: Any? = Unit

    /**
     * 原始的任务，可能是[Runnable]，可能是[Callable]，也可能是传入的[XYCallable]或者[XYRunnable]
     */
    private val originTask: Any

    /**
     * 存储和任务相关信息的对象
     */
    private val taskInfo: XYTaskInfo

    /**
     * @param originTask 原始的任务，可能是[Runnable]，可能是[Callable]，也可能是传入的[XYCallable]或者[XYRunnable]
     */
    constructor(callable: Callable<V>, originTask: Any, taskName: String, threadPoolName: String) : super(callable) {
        // originTask must be set before assignTaskId, which checks its type, and taskId must exist
        // before XYTaskInfo is built from it.
        this.originTask = originTask
        assignTaskId()
        // An empty name becomes NOT_SET; any other name is kept as given.
        this.taskName = taskName.ifEmpty { "NOT_SET" }
        this.taskInfo = XYTaskInfo(this.taskName, taskId, threadPoolName)
        this.threadPoolName = threadPoolName
        this.currentPoolName = threadPoolName
        if (originTask !is MonitorPerformanceTask) {
            // 监控用的任务不注册
            ThreadPoolTaskManager.registerTask(this)
        }
        // Callable tasks keep their computed value, so a callback added after completion still
        // receives it.
        this.keepResult = true
    }

    /**
     * @param originTask 原始的任务，可能是[Runnable]，可能是[Callable]，也可能是传入的[XYCallable]或者[XYRunnable]
     */
    constructor(runnable: Runnable, originTask: Any, taskName: String, threadPoolName: String) : super(runnable, null) {
        this.originTask = originTask
        assignTaskId()
        this.taskName = taskName.ifEmpty { "NOT_SET" }
        this.taskInfo = XYTaskInfo(this.taskName, taskId, threadPoolName)
        this.threadPoolName = threadPoolName
        this.currentPoolName = threadPoolName
        if (originTask !is MonitorPerformanceTask) {
            // 监控用的任务不注册
            ThreadPoolTaskManager.registerTask(this)
        }
        // Runnable tasks do not keep a value, so result stays Unit and onSuccess receives Unit.
        this.keepResult = false
    }

    /**
     * @param originTask 原始的任务，可能是[Runnable]，可能是[Callable]，也可能是传入的[XYCallable]或者[XYRunnable]
     * @param taskCreateStack 用于记录创建任务的堆栈
     */
    constructor(callable: Callable<V>, originTask: Any, taskName: String, threadPoolName: String, taskCreateStack: Throwable?) : super(callable) {
        this.originTask = originTask
        assignTaskId()
        this.taskName = taskName.ifEmpty { "NOT_SET" }
        this.taskInfo = XYTaskInfo(this.taskName, taskId, threadPoolName)
        this.threadPoolName = threadPoolName
        this.currentPoolName = threadPoolName
        if (originTask !is MonitorPerformanceTask) {
            // 监控用的任务不注册
            ThreadPoolTaskManager.registerTask(this)
        }
        this.keepResult = true
        // Only this constructor records a creation stack; the others leave it null unless
        // setTaskCreateStack is called.
        this.taskCreateStack = taskCreateStack
    }

    /**
     * Gives each non-monitoring task the next id from ThreadPoolTaskManager. It runs from every
     * constructor, after originTask is assigned.
     */
    fun assignTaskId() {
        if (originTask is MonitorPerformanceTask) {
            //  监控用的任务不设置taskId
            return
        }

        setTaskId(ThreadPoolTaskManager.nextTaskId())
    }

    fun setState(taskState: XYTaskState) {
        // The lock keeps state and taskInfo.taskState changing together. It is reentrant, so run's
        // guard can call this while already holding it.
        synchronized(this) {
            state = taskState
            taskInfo.taskState = taskState
        }
    }

    fun getState(): XYTaskState {
        return state
    }

    fun getCurrentState(): XYTaskState {
        return state
    }

    /**
     * cancel later checks for states ordered after INQUEUE when it decides whether to adjust pool
     * counters.
     */
    open fun markInQueue(): XYBaseTask<V> {
        setState(XYTaskState.INQUEUE)
        taskInfo.onEnqueue()
        return this
    }

    /**
     * Does nothing when no callback was stored. Otherwise it delivers the current result on the
     * calling thread.
     */
    fun notifyCallback() {
        callback?.let {
            notifyListener(it)
        }
    }

    @TryCatchReviewed
    fun notifyListener(callback: XYTaskCallback<V>) {
        // A stored Throwable counts as failure and goes to onError. Any other value, including the
        // default Unit, is cast unchecked to V for onSuccess. If onSuccess throws, onError
        // receives that throwable; an exception thrown by onError itself escapes.
        var tempResult: Any? = result
        try {
            if (tempResult is Throwable) {
                callback.onError((tempResult as Throwable))
            } else {
                callback.onSuccess(tempResult as V)
            }
        } catch (th: Throwable) {
            callback.onError(th)
            XhsThreadLog.logError("Exception occurs in notifyListener(), excepton = ${th.javaClass.canonicalName}, cause: ${th.cause}, message: ${th.message}")
        }
    }

    open fun notifyReject() {
        // Stops the long-task timer, then picks the task's own listener or else the pool's; with
        // neither, the rejection is dropped. The listener always runs on the main thread, directly
        // when already there.
        cancelLongTaskCallback()
        val rejectListener = getRejectListenerOrPool() ?: return
        if (LightExecutor.isOnMainThread()) {
            // 如果正在主线程上，就直接调用
            rejectListener.onTaskRejected(originTask)
        } else {
            LightExecutor.runOnMainThread {
                rejectListener.onTaskRejected(originTask)
            }
        }
    }

    /**
     * 取消任务执行
     */
    @Synchronized
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        cancelLongTaskCallback()
        workerThread = null
        // Scheduled tasks skip FutureTask.cancel and always count as cancelled here.
        val isCancelled = if (this !is XYScheduledFutureTask) {
            super.cancel(mayInterruptIfRunning)
        } else true

        // A state after RUNNING returns early, so such a task keeps its state and is neither
        // removed nor unregistered.
        if (getState().compareTo(XYTaskState.RUNNING) > 0) {
            return isCancelled;
        } else if (getState().compareTo(XYTaskState.INQUEUE) > 0) {
            // For a state after INQUEUE but not after RUNNING, the pool named by currentPoolName
            // gets its counters adjusted. A LightThreadPoolExecutor gains one pending and loses
            // one total; a LightScheduledThreadPoolExecutor gains one pending.
            val executor = if (threadPoolName == currentPoolName) {
                XYThreadHelper.getThreadPoolByName(threadPoolName)
            } else {
                XYThreadHelper.getThreadPoolByName(currentPoolName)
            }
            if (executor is LightThreadPoolExecutor<*>) {
                executor.pendingCount.incrementAndGet()
                executor.totalCounter.decrementAndGet()
            } else if (executor is LightScheduledThreadPoolExecutor) {
                executor.pendingTaskCount.incrementAndGet()
            }
        }

        // After a successful cancel the task becomes CANCELED, leaves the current pool's queue,
        // cancels an ICancellable original and is unregistered. CANCELED also makes later set and
        // setException calls return at once.
        if (isCancelled) {
            setState(XYTaskState.CANCELED)
            // 移除队列
            XYThreadHelper.getThreadPoolByName(getCurrentPoolName())?.remove(this)
            (originTask as? ICancellable)?.cancel()
            ThreadPoolTaskManager.unregisterTask(taskId)
        }
        return isCancelled
    }

    /**
     * Finished means COMPLETE, EXCEPTION or CANCELED. setCallback uses this to choose between
     * notifying at once and storing the callback.
     */
    @Synchronized
    fun isFinished(): Boolean {
        val currentState = getCurrentState()
        return currentState == XYTaskState.COMPLETE || currentState == XYTaskState.EXCEPTION || currentState == XYTaskState.CANCELED
    }

    fun asTask(): XYBaseTask<V> {
        return this
    }

    fun cancelLongTaskCallback() {
        LightExecutor.mainHandler.removeCallbacks(longTaskRunnable)
    }

    /**
     * 给任务设置一个回调函数，在任务完成时会调用此回调函数来处理任务的结果，可以是success，也可以是exception
     * 如果任务已经完成，则回调函数立刻被执行；如果任务还未完成，等待任务完成再执行回调函数
     * @param callback 任务完成时会调用的回调函数，可以通过[setCallbackOnMainThread]设置回调函数是否在主线程执行
     */
    open fun setCallback(callback: XYTaskCallback<V>): XYBaseTask<V> {
        // Holds the task lock, so the check and the store cannot interleave with set. A finished
        // task notifies at once on the caller's thread, whatever setCallbackOnMainThread says.
        // Otherwise the callback replaces any earlier one and is notified by set or setException.
        return synchronized(this) {
            if (isFinished()) {
                notifyListener(callback)
                this
            } else {
                this.callback = callback
                this
            }
        }
    }

    fun setLongTaskCallback(longTaskCallback: Function5<String, Int, Int, Int, String, Unit>): XYBaseTask<V> {
        // The timer starts at this call and uses the threshold in force now, so
        // setLongTaskThreshold must be called first to take effect. For example, with a threshold
        // of 5000 the callback fires 5 s after this call, unless the task has ended first.
        if (longTaskThresholdMs >= 1000) {
            XhsThreadLog.logDebug("XYBaseTask.setLongTaskCallback(), mLongTaskThresholdInMs = ${longTaskThresholdMs}")
            // A second call replaces the earlier timer instead of posting another one.
            cancelLongTaskCallback()
            longTaskRunnable = object : Runnable {
                override fun run() {
                    // A state after RUNNING means the task already ended, so nothing is reported.
                    if (getState().compareTo(XYTaskState.RUNNING) > 0) {
                        return
                    }
                    longTaskCallback(
                        taskName,
                        longTaskThresholdMs.toInt(),
                        taskInfo.elapsedWaitTime,
                        taskInfo.elapsedRunTime,
                        "NOT_SET"
                    )
                }
            }
            // Posted on the main handler, so the long-task callback runs on the main thread.
            LightExecutor.mainHandler.postDelayed(longTaskRunnable, longTaskThresholdMs)
        } else {
            XhsThreadLog.logDebug("XYBaseTask.setLongTaskCallback(), mLongTaskThresholdInMs的值太小，因而longTaskCallback无效，mLongTaskThresholdInMs = ${longTaskThresholdMs}")
        }
        return this
    }

    /**
     * 设置关联该异步任务的回调函数，
     * 如果没有设置，会采用线程池的拒绝回调
     */
    open fun setRejectTaskListener(rejectTaskListener: RejectTaskListener): XYBaseTask<V> {
        this.rejectTaskListener = rejectTaskListener
        return this
    }

    fun getRejectTaskListener(): RejectTaskListener? {
        return rejectTaskListener
    }

    /**
     * Overwrites what notifyListener will deliver; a Throwable placed here is reported through
     * onError.
     */
    fun setResult(result: Any?) {
        this.result = result
    }

    fun setLongTaskThresholdMs(vaule: Long) {
        // Values below 1000 ms are raised to 1000. For example, 200 becomes 1000, while 3000 stays
        // 3000.
        if (vaule < 1000) {
            this.longTaskThresholdMs = 1000L
        } else {
            this.longTaskThresholdMs = vaule;
        }
    }

    /**
     * 设置callback是否在主线程上被回调
     */
    open fun setCallbackOnMainThread(callbackOnMainThread: Boolean): XYBaseTask<V> {
        // set and setException read this when they notify a stored callback; setCallback on an
        // already finished task ignores it.
        this.callbackOnMainThread = callbackOnMainThread
        return this
    }

    /**
     * 设置用于处理异常的action，
     * 如果没有设置，采用线程池的异常处理或默认的异常处理
     */
    open fun setExceptionHandler(exceptionHandler: ExceptionHandler): XYBaseTask<V> {
        this.exceptionHandler = exceptionHandler
        return this
    }

    open fun setExceptionCallback(exceptionHandler: (Throwable) -> Unit): XYBaseTask<V> {
        // Wraps the lambda as an ExceptionHandler, replacing any handler set before.
        this.exceptionHandler = XYBaseTaskExceptionHandler(exceptionHandler)
        return this
    }

    fun setTaskStack(taskStackStr: String): XYBaseTask<V> {
        return this
    }

    fun getThreadPoolName(): String {
        return threadPoolName
    }

    /**
     * Returns the same value as getThreadPoolName: the name given at construction.
     */
    fun getOriginThreadPoolName(): String {
        return threadPoolName
    }

    fun getInfo(): XYTaskInfo {
        return taskInfo
    }

    fun getTaskInfo(): XYTaskInfo {
        return taskInfo
    }

    open fun markMonitored(): XYBaseTask<V> {
        monitored = true
        return this
    }

    fun pinToPool() {
        pinnedToPool = true
    }

    /**
     * cancel uses this name to find the pool and remove the task from its queue. It starts equal
     * to threadPoolName.
     */
    fun getCurrentPoolName(): String {
        return currentPoolName
    }

    fun getCurrentThreadPoolName(): String {
        return currentPoolName
    }

    /**
     * For example, a task made for pool A answers true for A and false for B, unless pinToPool was
     * called.
     */
    fun belongsToPool(threadPoolName: String): Boolean {
        return this.threadPoolName == threadPoolName || pinnedToPool
    }

    fun isTraceEnabled(): Boolean {
        return traceEnabled
    }

    fun setTraceEnabled(enabled: Boolean) {
        traceEnabled = enabled
    }

    @TryCatchReviewed
    open fun scheduleWithMaxWait(maxWaitTimeInMillis: Int): XYBaseTask<V> {
        // Waits below 500 ms are raised to 500; for example, 100 gives 500. Int.MAX_VALUE
        // schedules nothing.
        val time = max(maxWaitTimeInMillis, 500)
        if (time <= 0 || time == Int.MAX_VALUE) {
            return this
        }

        // When the delay ends, a task whose state is still before RUNNING is cancelled and its
        // original work is submitted to a new thread. A task that is running or has ended is left
        // alone.
        LightExecutor.scheduleDelayedNamed("exeTaskInNewThreadDelayed", time.toLong()) {

            var canceled = false
            synchronized(this) {
                if (getState().compareTo(XYTaskState.RUNNING) < 0) {
                    canceled = cancel(true)
                }
            }

            if (canceled) {

                // The original's type picks the submission. XYRunnable and XYCallable go in as
                // they are, while plain Runnable and Callable are wrapped with this task's name.
                // An unknown type throws while the app is in the foreground and is only logged
                // otherwise.
                val newTask = when (val originTask = getOriginTask()) {
                    is XYRunnable -> LightExecutor.submitNewThread(originTask)
                    is XYCallable<*> -> LightExecutor.submitNewThreadWithResult(originTask)
                    is Runnable -> LightExecutor.submitNewThread(XYRunnableWrapper(originTask, getTaskName()))
                    is Callable<*> -> LightExecutor.submitNewThreadWithResult(
                        XYCallableWrapper(
                            originTask as Callable<Any?>,
                            getTaskName()
                        )
                    )

                    else -> {
                        if (XYUtilsCenter.isForeground) {
                            throw RuntimeException("mOriginTask的类型未能识别")
                        } else {
                            XhsThreadLog.logError("mOriginTask的类型未能识别")
                        }
                        null
                    }
                } as XYBaseTask<Any?>?
                if (newTask != null) {
                    // The replacement inherits this task's callback, reject listener, exception
                    // handler and main-thread flag. A failure to attach the callback is logged,
                    // and the rest is still copied.
                    if (callback != null) {
                        try {
                            newTask.setCallback(callback!! as XYTaskCallback<Any?>)
                        } catch (ex: Exception) {
                            XhsThreadLog.logErrorWithCause("Failed to set callback", ex)
                        }
                    }
                    if (getRejectTaskListener() != null) {
                        newTask.setRejectTaskListener(getRejectTaskListener()!!)
                    }
                    if (exceptionHandler != null) {
                        newTask.setExceptionHandler(exceptionHandler!!)
                    }
                    newTask.setCallbackOnMainThread(callbackOnMainThread)
                }
            }
        }
        return this
    }

    fun getOriginTask(): Any {
        return originTask
    }

    fun setTaskCreateStack(taskCreateStack: Throwable?) {
        this.taskCreateStack = taskCreateStack
    }

    fun getTaskCreateStack(): Throwable? {
        return this.taskCreateStack
    }

    fun getThreadId(): Long {
        return threadId
    }

    fun getTaskId(): Int {
        return taskId
    }

    fun setTaskId(value: Int) {
        taskId = value
    }

    fun getWorkerThread(): Thread? {
        return workerThread?.get()
    }

    fun setLongTaskThreshold(longTaskThreshold: Long): XYBaseTask<V> {
        setLongTaskThresholdMs(longTaskThreshold)
        return this
    }

    /**
     * Tries the task's own listener first, then the pool found by the construction name; returns
     * null when neither exists.
     */
    private fun getRejectListenerOrPool(): RejectTaskListener? {
        return this.rejectTaskListener
            ?: XYThreadHelper.getThreadPoolByName(threadPoolName)?.getRejectTaskListener()
    }

    private fun getExceptionHandlerOrPool(): ExceptionHandler? {
        return this.exceptionHandler
            ?: XYThreadHelper.getThreadPoolByName(threadPoolName)?.getExceptionHandler()
    }

    /**
     * Fallback when neither the task nor its pool has a handler. It always logs a summary. A debug
     * app then rethrows, wrapped with the task and pool names; other builds pass the exception to
     * LightExecutor.callback when one is set.
     */
    fun handleExceptionDefault(throwable: Throwable) {
        SentryLogcatAdapter.e("XhsThread", "------------- error ------------->  XYBaseTask.handleExceptionDefault, throwable = " + XYThreadUtils.getThrowableSummary(throwable))
        if (XYUtilsCenter.isDebugApp) {
            throw RuntimeException("线程池任务发生异常, taskName = ${taskName}, threadPoolName= ${threadPoolName}", throwable)
        } else {
            LightExecutor.callback?.reportTaskException(threadPoolName, taskName, throwable)
        }
    }

    /**
     * A CANCELED task ignores its result. The method holds the same lock as setCallback and
     * cancel.
     */
    @Synchronized
    override fun set(v: V) {
        if (getState() == XYTaskState.CANCELED) {
            return
        }
        cancelLongTaskCallback()
        workerThread = null
        // COMPLETE is set before super.set, so isFinished already holds when FutureTask releases
        // waiting get() callers.
        setState(XYTaskState.COMPLETE)
        super.set(v)
        if (keepResult) {
            result = v
        }

        // 测试模式下且没有设置callback时，跳过回调通知
        if (!XYUtilsCenter.isTestMode || callback != null) {
            // On the main-thread path, the stored callback is read when the posted block runs,
            // after this method has returned.
            if (callbackOnMainThread) {
                LightExecutor.runOnMainThread {
                    notifyCallback()
                }
            } else {
                notifyCallback()
            }
        }

        ThreadPoolTaskManager.unregisterTask(taskId)
    }

    override fun setException(throwable: Throwable) {
        // When this proxy call returns true, the method ends here and none of the bookkeeping
        // below happens.
        if (PatchProxy.proxyVoid1Para(throwable, this, XYBaseTask::class.java, 35665)) {
            return
        }
        if (getState() == XYTaskState.CANCELED) {
            return
        }
        // Unlike set, this method is not synchronized; its state change still goes through the
        // synchronized setState.
        super.setException(throwable)
        cancelLongTaskCallback()

        workerThread = null
        setState(XYTaskState.EXCEPTION)
        // Storing the Throwable makes later notifications go to onError, including one for a
        // callback set after this point.
        result = throwable

        ThreadPoolTaskManager.unregisterTask(taskId)

        // The handler runs on the thread that raised the exception. The default handler rethrows
        // in a debug app (XYUtilsCenter.isDebugApp), and then the callback below is never notified.
        getExceptionHandlerOrPool()?.let {
            it.handleException(throwable)
        } ?: handleExceptionDefault(throwable)

        // Only a callback stored before this point is notified here; a callback set afterwards is
        // notified by setCallback itself.
        callback?.let {
            if (callbackOnMainThread) {
                LightExecutor.runOnMainThread {
                    notifyCallback()
                }
            } else {
                notifyCallback()
            }
        }
    }

    /**
     * 执行任务，防止任务被执行两次
     */
    override fun run() {
        // The check and the move to RUNNING happen under the lock, so only one of two concurrent
        // callers proceeds. Any state at or after RUNNING just stops the long-task timer.
        synchronized(this) {
            if (state.compareTo(XYTaskState.RUNNING) >= 0) {
                cancelLongTaskCallback()
                return
            }
            setState(XYTaskState.RUNNING)
        }
        workerThread = WeakReference(Thread.currentThread())
        val tsStartExe = System.currentTimeMillis()
        threadId = Thread.currentThread().id

        // runTask calls FutureTask.run, which calls set or setException on this task.
        runTask()

        // Run time in milliseconds covers runTask only, not the time spent queued.
        val runTime = (System.currentTimeMillis() - tsStartExe).toInt()
        // Only monitored tasks in the foreground feed TaskMonitor; every run reports to
        // TopTaskMonitor and AppStartupTaskMonitor.
        if (monitored && XYUtilsCenter.isForeground) {
            TaskMonitor.recordDebugTaskExeTime(threadPoolName, taskName, runTime)
        }

        TopTaskMonitor.reportTaskExeTime(threadPoolName, taskName, runTime)
        cancelLongTaskCallback()
        workerThread = null
        AppStartupTaskMonitor.recordTask(taskName, tsStartExe, System.currentTimeMillis())
    }

    /**
     * 获得任务名称
     * @return 任务名称
     */
    fun getTaskName(): String {
        return taskName
    }

    /**
     * Subclasses can override this to change the work done between run()'s bookkeeping; this
     * version keeps FutureTask's behaviour.
     */
    open fun runTask() {
        super.run()
    }


    companion object {

        val UNIT_VALUE = Unit
        /**
         * Default for longTaskThresholdMs; the setters never go below 1000 ms.
         */
        val DEFAULT_LONG_TASK_THRESHOLD_MS = 5000L
        /**
         * Initial longTaskRunnable, shared by all tasks through the companion object.
         */
        val NO_OP = object : Runnable {
            override fun run() {
                //no-op
            }
        }

        fun noOp() {
        }
    }

}
