/*
 * Gives the app one static entry point for running work on background pools, the main thread or
 * the main queue's idle time. Wrappers turn names, plain Runnables and lambdas into
 * XYRunnableWrapper or XYLambdaRunnable and pass them to the submit methods, which hand them to
 * one XYThreadPools executor each. dispatchByTaskType maps a TaskType to one of those routes, and
 * the delayed path and the first-screen-ready branches end there. init must run before anything
 * reads the lateinit fields, since it captures mainThreadQueue and installs the callback, log
 * sink, preferences and monitors. taskIdMap keeps the ids of named delayed Runnables so that
 * cancelRunnable can cancel them later.
 */
package com.lorvodex.utils.async

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.MessageQueue
import android.util.Log

import androidx.annotation.IntRange
import androidx.annotation.Size

import com.lorvodex.thread_lib.apm.ThreadLibCallback
import com.lorvodex.thread_lib.callback.AppLifecycle
import com.lorvodex.thread_lib.callback.DefaultThreadLibCallback
import com.lorvodex.thread_lib.callback.FirstScreenManager
import com.lorvodex.thread_lib.config.ThreadPoolConfig
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.monitor.delay_task.DelayTaskMonitor
import com.lorvodex.thread_lib.monitor.frequent_task.FrequentTaskMonitor
import com.lorvodex.thread_lib.monitor.long_task.LongTaskMonitor
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.monitor.top_task.TopTaskMonitor
import com.lorvodex.thread_lib.rxjava_compat.XhsExecutorScheduler
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.thread_lib.task.ThreadPoolTaskManager
import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.task.XYScheduledFutureTask
import com.lorvodex.thread_lib.task.XYTaskCallback
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.thread_lib.thread_pool.XhsExecutorCoroutineDispatcher
import com.lorvodex.thread_lib.thread_pool.bad_task.BadTaskManager
import com.lorvodex.thread_lib.thread_pool.downgrade.ThreadPoolDowngradeManager
import com.lorvodex.thread_lib.tool.SafeHandler
import com.lorvodex.thread_lib.utils.ThreadLibSp
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.ThreadLibInitParams
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.conts.RunType
import com.lorvodex.utils.async.run.task.XYCallable
import com.lorvodex.utils.async.run.task.XYLambdaRunnable
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.async.run.task.XYRunnableWrapper

import io.reactivex.Scheduler

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object LightExecutor {

    /**
     * Only init assigns this; as a lateinit property, reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var threadLibInitParams: ThreadLibInitParams

    @Volatile
    var initReady: Boolean = false

    @Volatile
    var isPaused: Boolean = false

    /**
     * Holds the queue of whichever thread called init, taken from Looper.myQueue(); addIdleHandler
     * and addIdleHandlerFunction register there, and both throw if init has not run.
     */
    lateinit var mainThreadQueue: MessageQueue

    @JvmField
    @Volatile
    var activityCount: Int = 0

    @JvmField
    @Volatile
    var isAppInBackground: Boolean = false

    @JvmField
    @Volatile
    var isMonitorEnabled: Boolean = false

    /**
     * Copied from the init params; it keeps 0 until init runs.
     */
    @JvmField
    @Volatile
    var configFlag: Int = 0

    /**
     * Only init writes this, from threadLibInitParams.isAsyncEnabled; Java callers reach the
     * getter as a static method.
     */
    @Volatile
    var isExpEnabled: Boolean = false
        @JvmStatic get
        private set

    var isTraceEnabled: Boolean = false
        private set

    /**
     * Set to true as the last step of init, so an exception from any earlier step leaves it false.
     */
    private var isInitialized: Boolean = false

    var defaultPoolSize: Int = 3
        private set

    @JvmField
    @Volatile
    var isEnabled: Boolean = true

    /**
     * Starts as DefaultThreadLibCallback so that reads before init get a working object; init
     * replaces it with the callback from the params.
     */
    var callback: ThreadLibCallback = DefaultThreadLibCallback
        private set

    var callbackEnabled: Boolean = true
        private set

    var threadPoolConfig: ThreadPoolConfig = ThreadPoolConfig()

    /**
     * 获取线程池执行框架启动时间点
     *
     * @return 返回线程池执行框架 startTime 对应的 long 值
     */
    var startTime: Long = System.currentTimeMillis()
        private set

    var monitorIntervalMs: Long = 1000L

    /**
     * Weak keys let a Runnable that nothing else references drop out of the map together with its
     * task id, with no call to cancelRunnable; it is only reached through taskIdMap.
     */
    private val weakTaskIdMap = WeakHashMap<Runnable, Int>()

    /**
     * WeakHashMap is not thread-safe, so all access goes through this synchronized view. Keys
     * match by the Runnable's equals, and posting the same Runnable twice overwrites the first id,
     * so cancelRunnable then cancels only the latest task.
     */
    private val taskIdMap: MutableMap<Runnable, Int> = Collections.synchronizedMap(weakTaskIdMap)

    /**
     * Keeps "NOT_SET" until init replaces it with XYThreadUtils.generateUniqueId().
     */
    var processName: String = "NOT_SET"
        private set

    /**
     * Reads Build.MANUFACTURER once, on first access, and compares it without case, so "Huawei"
     * also matches.
     */
    val isHuaweiDevice: Boolean by lazy { Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) }

    /**
     * Both threads are started in the init block below; internalHandler, built on the first, runs
     * the delayed routing of executeDelay and postDelayedOnInternal.
     */
    private val internalHandlerThread = HandlerThread("internal_handlerthread")
    private val commonHandlerThread = HandlerThread("common_handlerthread")

    /**
     * Bound to the main looper when the object loads, so anything posted here runs on the main
     * thread, whatever thread posts it.
     */
    @JvmStatic
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The same Handler instance as mainHandler, not a second handler.
     */
    @JvmStatic
    val mainLooperHandler: Handler = mainHandler

    /**
     * Assigned in the init block after its thread has started, because HandlerThread.getLooper
     * returns null for a thread that is not alive.
     */
    @JvmStatic
    val internalHandler: Handler

    private val commonHandler: Handler

    /**
     * Kotlin runs property initializers and init blocks in source order, so both HandlerThread
     * fields above already exist here, and each start() must come before its looper is read.
     */
    init {
        internalHandlerThread.start()
        internalHandler = SafeHandler(internalHandlerThread.looper)
        commonHandlerThread.start()
        commonHandler = SafeHandler(commonHandlerThread.looper)
        // Let idle core threads of the AsyncTask pool time out when a keep-alive is set.
        val defaultExecutor = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        // getKeepAliveTime in SECONDS truncates, so a keep-alive under one second reads as 0 and
        // is skipped; allowCoreThreadTimeOut(true) would throw IllegalArgumentException for a
        // keep-alive of zero.
        if (defaultExecutor.getKeepAliveTime(TimeUnit.SECONDS) > 0L) {
            defaultExecutor.allowCoreThreadTimeOut(true)
        }
    }

    /**
     * Each dispatcher is built on first use and wraps the same pool that the matching submit
     * method uses: ninth for serial, eighth for BG, fifth for short IO, sixth for long IO, fourth
     * for compute, sixteenth for new-thread.
     */
    private val serialDispatcher by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.ninthPool) }
    private val bgDispatcher by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.eighthPool) }
    private val shortIoDispatcher by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.fifthPool) }
    private val longIoDispatcher by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.sixthPool) }
    private val computationDispatcher by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.fourthPool) }
    private val immediateDispatcher by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.seventhPool) }
    private val newThreadDispatcher by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.sixteenthPool) }
    private val dispatcherCache = ConcurrentHashMap<LightThreadPoolExecutor<*>, XhsExecutorCoroutineDispatcher>()

    // ============================================================
    // Startup
    // ============================================================
    fun init(application: Application, threadLibInitParams: ThreadLibInitParams) {
        // Every call to init replaces processName with a newly generated id.
        processName = XYThreadUtils.generateUniqueId()
        // The debug flags are set first so that the logging branch just below sees the values from
        // these params.
        XYUtilsCenter.isDebug = threadLibInitParams.isDebugMode
        XYUtilsCenter.isDebugApp = threadLibInitParams.isDebugApp
        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logDebug("LightExecutor.init(), threadLibInitParams = $threadLibInitParams, configFlag = ${threadLibInitParams.configFlag}, expEnable = ${threadLibInitParams.isAsyncEnabled}")
        } else {
            XhsThreadLog.logInfo("configFlag = ${threadLibInitParams.configFlag}, expEnable = ${threadLibInitParams.isAsyncEnabled}, XYUtilsCenter.isDebugApp = ${XYUtilsCenter.isDebugApp}, XYUtilsCenter.isDebug = ${XYUtilsCenter.isDebug}")
        }
        // Params, callback and log sink are stored before the monitor init calls at the end, so
        // those calls run with this state in place.
        this.threadLibInitParams = threadLibInitParams
        callback = threadLibInitParams.callback
        XhsThreadLog.setCustomLog(threadLibInitParams.customLog)
        // This captures the queue of the calling thread; if init runs on a Looper thread other
        // than main, idle handlers added later run on that thread.
        mainThreadQueue = Looper.myQueue()
        configFlag = threadLibInitParams.configFlag
        isExpEnabled = threadLibInitParams.isAsyncEnabled
        isTraceEnabled = threadLibInitParams.isDumpEnabled
        XYUtilsCenter.setApplication(application)
        XYUtilsCenter.getApplication().registerActivityLifecycleCallbacks(AppLifecycle)
        XYUtilsCenter.isTestMode = threadLibInitParams.isMonitorEnabled
        AppLifecycle.pageName = threadLibInitParams.mainActivityFullName
        // The private "thread_lib" preferences file is handed to ThreadLibSp for the rest of the
        // library.
        val sharedPreferences = application.getSharedPreferences("thread_lib", Context.MODE_PRIVATE)
        ThreadLibSp.threadLibSp = sharedPreferences
        if (XYUtilsCenter.isDebugApp) {
            XhsThreadLog.logDebug("LightExecutor.init(), threadLibInitParams = $threadLibInitParams, configFlag = ${threadLibInitParams.configFlag}, expEnable = ${threadLibInitParams.isAsyncEnabled}")
        }
        // Resetting startTime here makes it measure from init rather than from when the object
        // first loaded.
        startTime = System.currentTimeMillis()
        // The monitors and managers start only after every field above is set, in the order
        // listed.
        TaskSnapshotReporter.init()
        LongTaskMonitor.init()
        DelayTaskMonitor.init()
        FrequentTaskMonitor.init()
        TopTaskMonitor.init()
        ThreadPoolDowngradeManager.init()
        BadTaskManager.init()
        isInitialized = true
    }

    /**
     * A delay of zero or less routes the task right away on the caller's thread. A positive delay
     * posts the routing to internalHandler, so with 300 ms the internal thread calls
     * dispatchByTaskType after at least 300 ms, and the task then runs on the chosen pool. The
     * task itself never runs on the internal thread.
     */
    fun executeDelay(task: XYRunnable, taskType: TaskType, delayTimeInMs: Long) {
        if (delayTimeInMs <= 0L) {
            dispatchByTaskType(task, taskType)
            return
        }
        internalHandler.postDelayed({ dispatchByTaskType(task, taskType) }, delayTimeInMs)
    }

    // ============================================================
    // Schedule
    // ============================================================
    fun cancelRunnable(r: Runnable) {
        // remove takes the id out of the map, so a second cancel of the same Runnable, or one of a
        // Runnable never posted, does nothing.
        val taskId = taskIdMap.remove(r)
        if (taskId != null) {
            // The id is cancelled through cancelTask's default, so a run already in progress is
            // not interrupted.
            cancelTask(taskId)
        }
    }

    /**
     * The task is scheduled on scheduledPool first and its id recorded afterwards, keyed by the
     * caller's own Runnable rather than the wrapper, so cancelRunnable(r) can find it.
     */
    fun postNamedDelayed(taskName: String, r: Runnable, delayMillis: Long) {
        val task: XYBaseTask<Unit> = scheduleDelayedRunnable(taskName, r, delayMillis)
        taskIdMap[r] = task.getTaskId()
    }

    /**
     * Handles eight TaskType values and throws IllegalArgumentException for any other. MAIN_THREAD
     * always posts to mainHandler, even from the main thread, and every branch drops the returned
     * future, so callers get no handle to cancel.
     */
    fun dispatchByTaskType(task: XYRunnable, taskType: TaskType) {
        when (taskType) {
            TaskType.SERIAL -> submitSerial(task)
            TaskType.BG -> submitBg(task)
            TaskType.SHORT_IO -> submitShortIo(task)
            TaskType.LONG_IO -> executeOnLongIo(task)
            TaskType.COMPUTE -> submitCompute(task)
            TaskType.IMMEDIATE -> executeImmediate(task)
            TaskType.NEW_THREAD -> submitNewThread(task)
            TaskType.MAIN_THREAD -> postToMainHandler(task)
            else -> throw IllegalArgumentException("taskType = " + taskType + ", 不是指定的7种taskType中的一种，不符合要求")
        }
    }

    /**
     * The lambda becomes an XYLambdaRunnable carrying taskName, then follows executeDelay's rules
     * for zero and positive delays.
     */
    fun executeDelayedNamed(taskName: String, taskType: TaskType, delayTimeInMs: Long, task: () -> Unit) {
        executeDelay(XYLambdaRunnable(task, taskName), taskType, delayTimeInMs)
    }

    /**
     * On a thread with no Looper, myLooper() is null, so this returns false.
     */
    fun isOnMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun removeRunnable(r: Runnable) {
        cancelRunnable(r)
    }

    /**
     * Takes any pool the caller supplies, with no callback and NORMAL priority; the name travels
     * in the XYRunnableWrapper.
     */
    fun submitToPool(@Size taskName: String, threadPool: LightThreadPoolExecutor<*>, r: Runnable): XYFutureTask<Unit> {
        return threadPool.submitRunnable(XYRunnableWrapper(r, taskName), null, XYTaskPriority.NORMAL)
    }

    fun dispatchNamedFunction(taskName: String, taskType: TaskType, task: () -> Unit) {
        dispatchByTaskType(XYLambdaRunnable(task, taskName), taskType)
    }

    // Runs the task now when the app is in background, otherwise hands it to ThreadPoolTaskManager.
    @JvmStatic
    @JvmOverloads
    fun executeWhenAppBg(@Size taskName: String, task: () -> Unit) {
        // In the foreground the task is wrapped in an XYRunnable whose execute still goes through
        // submitNamedFunctionBg, so when ThreadPoolTaskManager runs it, the work lands on the BG
        // pool.
        if (isAppInBackground) {
            submitNamedFunctionBg(taskName, task)
        } else {
            ThreadPoolTaskManager.addAppBgTask(object : XYRunnable(taskName) {
                override fun execute() {
                    submitNamedFunctionBg(taskName, task)
                }
            })
        }
    }

    // Runs the task now when the app is in background and always registers it with ThreadPoolTaskManager.
    @JvmStatic
    @JvmOverloads
    fun executeWhenAppBgForever(@Size taskName: String, taskType: TaskType, task: () -> Unit) {
        // When the app is already in background, the task is dispatched now and is also registered
        // below, so it can run again through that path.
        if (isAppInBackground) {
            dispatchByTaskType(XYRunnableWrapper(task, taskName), taskType)
        }
        // Each run of this XYRunnable builds a fresh XYRunnableWrapper and routes it by the
        // captured taskType.
        ThreadPoolTaskManager.addDelayedAppBgTask(object : XYRunnable(taskName) {
            override fun execute() {
                dispatchByTaskType(XYRunnableWrapper(task, taskName), taskType)
            }
        })
    }

    @JvmStatic
    fun executeWithFirstScreenCheck(task: XYRunnable, taskType: TaskType, delayTimeInMs: Long) {
        // Once the first screen is ready, the task takes the normal executeDelay path; before
        // that, task, type and delay go to FirstScreenManager.
        if (FirstScreenManager.isFirstScreenReady) {
            executeDelay(task, taskType, delayTimeInMs)
        } else {
            FirstScreenManager.dispatchTask(task, taskType, delayTimeInMs)
        }
    }

    @JvmStatic
    fun postDelayedLambdaTask(taskName: String, taskType: TaskType, delayTimeInMs: Long, task: () -> Unit) {
        if (FirstScreenManager.isFirstScreenReady) {
            executeDelayedNamed(taskName, taskType, delayTimeInMs, task)
        } else {
            // The lambda is wrapped here because FirstScreenManager.dispatchTask takes a runnable
            // task, not a lambda.
            FirstScreenManager.dispatchTask(XYLambdaRunnable(task, taskName), taskType, delayTimeInMs)
        }
    }

    @JvmStatic
    fun executeLambdaWithFirstScreenCheck(taskName: String, taskType: TaskType, task: () -> Unit) {
        if (FirstScreenManager.isFirstScreenReady) {
            dispatchNamedFunction(taskName, taskType, task)
        } else {
            // This branch passes no delay, unlike the two first-screen methods above.
            FirstScreenManager.dispatchTask(XYLambdaRunnable(task, taskName), taskType)
        }
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable runs inline and synchronously, ahead of anything already
        // queued.
        if (isOnMainThread()) {
            runnable.run()
        } else {
            // Off the main thread this posts through XYThreadUtils.getMainHandler(), not through
            // this object's mainHandler.
            XYThreadUtils.getMainHandler().post(runnable)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun <V> submitNewThreadWithResult(task: XYCallable<V>, callback: XYTaskCallback<V>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<V> {
        Log.v("XhsThread", "executeOnNewThread-1")
        return XYThreadPools.sixteenthPool.submitCallable(task, callback, priority, callbackOnMainThread)
    }

    @Deprecated("")
    @JvmStatic
    fun executeWithRunType(task: XYRunnable, runType: RunType = RunType.IO) {
        XYThreadHelper.getPoolByRunType(runType).submitRunnable(task, null, XYTaskPriority.NORMAL)
    }

    @Deprecated("")
    @JvmStatic
    fun executeOnIo(task: XYRunnable) {
        executeWithRunType(task, RunType.IO)
    }

    /**
     * This is the IMMEDIATE route of dispatchByTaskType, which goes through executeWithRunType.
     */
    @JvmStatic
    fun executeImmediate(command: XYRunnable) {
        executeWithRunType(command, RunType.IMMEDIATE)
    }

    /**
     * Submits to sixthPool with no callback and drops the returned future.
     */
    @JvmStatic
    fun executeOnLongIo(task: XYRunnable) {
        submitLongIo(task, null)
    }

    @Deprecated("")
    @JvmStatic
    fun executeSerialDeprecated(@Size taskName: String, task: XYRunnable) {
        submitSerial(task)
    }

    @JvmStatic
    fun createHandlerThread(threadName: String, priority: Int = 10): HandlerThread {
        return HandlerThread(threadName, priority)
    }

    @Deprecated("")
    @JvmStatic
    fun createDefaultScheduler(): Scheduler {
        // Each call builds a new XhsExecutorScheduler over the named pool; all six factories pass
        // the same false and "NOT_SET" arguments, and three of them wrap fifthPool.
        return XhsExecutorScheduler(XYThreadPools.seventhPool, false, "NOT_SET")
    }

    @Deprecated("")
    @JvmStatic
    fun createShortIoSchedulerLegacy(): Scheduler {
        return XhsExecutorScheduler(XYThreadPools.fifthPool, false, "NOT_SET")
    }

    @Deprecated("")
    @JvmStatic
    fun createLongIoScheduler(): Scheduler {
        return XhsExecutorScheduler(XYThreadPools.sixthPool, false, "NOT_SET")
    }

    @Deprecated("")
    @JvmStatic
    fun createComputeScheduler(): Scheduler {
        return XhsExecutorScheduler(XYThreadPools.fourthPool, false, "NOT_SET")
    }

    @Deprecated("")
    @JvmStatic
    fun createShortIoScheduler(): Scheduler {
        return XhsExecutorScheduler(XYThreadPools.fifthPool, false, "NOT_SET")
    }

    @Deprecated("")
    @JvmStatic
    fun createShortIoSchedulerAlt(): Scheduler {
        return XhsExecutorScheduler(XYThreadPools.fifthPool, false, "NOT_SET")
    }

    @JvmStatic
    fun postDelayedOnInternal(@Size taskName: String, delayMillis: Long, runnable: Runnable) {
        internalHandler.postDelayed({ submitNewThread(XYRunnableWrapper(runnable, taskName)) }, delayMillis)
    }

    @JvmStatic
    fun postToMainHandler(r: Runnable) {
        mainHandler.post(r)
    }

    @JvmStatic
    fun postOnMain(r: Runnable) {
        postToMainHandler(r)
    }

    @JvmStatic
    fun postDelayedOnMain(r: Runnable, delayMillis: Long) {
        postDelayedToMainHandler(r, delayMillis)
    }

    @JvmStatic
    fun postDelayedFunctionOnMain(delayMillis: Long, r: () -> Unit) {
        // A new wrapper Runnable is posted, so mainHandler.removeCallbacks cannot remove it later
        // by passing r.
        mainHandler.postDelayed({ r() }, delayMillis)
    }

    @JvmStatic
    fun postDelayedToMainHandler(r: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(r, delayMillis)
    }

    @JvmStatic
    fun postIdleHandler(r: Runnable) {
        addIdleHandler(r)
    }

    @JvmStatic
    fun postIdleDelayed(r: Runnable, delayMillis: Long) {
        postIdleDelayedOnMainThread(r, delayMillis)
    }

    @JvmStatic
    fun postIdleDelayedOnMainThread(r: Runnable, delayMillis: Long) {
        // This works in two stages: after the delay the main thread registers the idle handler,
        // and r runs at the next idle of mainThreadQueue. With 2000 ms, registration happens at
        // about 2000 ms, and the run comes at the first idle after that.
        mainHandler.postDelayed({ addIdleHandler(r) }, delayMillis)
    }

    // The idle handlers run once: they return false so the queue drops them.
    @JvmStatic
    fun addIdleHandler(r: Runnable): MessageQueue.IdleHandler {
        // The returned handler lets the caller pass it to removeIdleHandler before it runs.
        val handler = MessageQueue.IdleHandler {
            r.run()
            false
        }
        // mainThreadQueue is lateinit, so this throws if init has not run.
        mainThreadQueue.addIdleHandler(handler)
        return handler
    }

    @JvmStatic
    fun addIdleHandlerFunction(r: () -> Unit): MessageQueue.IdleHandler {
        // Same one-shot rule as addIdleHandler, but for a Kotlin lambda.
        val handler = MessageQueue.IdleHandler {
            r()
            false
        }
        mainThreadQueue.addIdleHandler(handler)
        return handler
    }

    @JvmStatic
    @JvmOverloads
    fun cancelTask(taskId: Int, mayInterruptIfRunning: Boolean = false) {
        // An unknown id makes findTask return null, so the safe call turns this into a no-op.
        ThreadPoolTaskManager.findTask(taskId)?.cancel(mayInterruptIfRunning)
    }

    @JvmStatic
    @JvmOverloads
    fun scheduleFixedDelay(task: XYRunnable, @IntRange initialDelayMillis: Long, @IntRange delayMillis: Long): XYScheduledFutureTask<Unit> {
        return XYThreadPools.scheduledPool.scheduleWithFixedDelay(task, initialDelayMillis, delayMillis, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    @JvmOverloads
    fun scheduleDelayed(task: XYRunnable, @IntRange delayMillis: Long): XYScheduledFutureTask<Unit> {
        // The returned task is the handle that postNamedDelayed records through
        // scheduleDelayedRunnable.
        return XYThreadPools.scheduledPool.schedule(task, delayMillis, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    @JvmOverloads
    fun scheduleFixedDelayNamed(@Size taskName: String, @IntRange initialDelayMillis: Long, @IntRange delayMillis: Long, task: () -> Unit): XYScheduledFutureTask<Unit> {
        return scheduleFixedDelay(XYLambdaRunnable(task, taskName), initialDelayMillis, delayMillis)
    }

    @JvmStatic
    fun scheduleDelayedNamed(@Size taskName: String, @IntRange delayMillis: Long, task: () -> Unit): XYScheduledFutureTask<Unit> {
        return scheduleDelayed(XYLambdaRunnable(task, taskName), delayMillis)
    }

    @JvmStatic
    @JvmOverloads
    fun scheduleDelayedRunnable(@Size taskName: String, task: Runnable, @IntRange delayMillis: Long): XYScheduledFutureTask<Unit> {
        return scheduleDelayed(XYRunnableWrapper(task, taskName), delayMillis)
    }

    @JvmStatic
    @JvmOverloads
    fun scheduleAtFixedRate(task: XYRunnable, @IntRange initialDelayMillis: Long, @IntRange periodMillis: Long): XYScheduledFutureTask<Unit> {
        return XYThreadPools.scheduledPool.scheduleAtFixedRate(task, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    @JvmOverloads
    fun submitCompute(task: XYRunnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return XYThreadPools.fourthPool.submitRunnable(task, callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    fun submitNamedFunctionCompute(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> {
        return submitNamedFunctionComputeWithCallback(taskName, task, null)
    }

    @JvmStatic
    fun submitNamedFunctionComputeWithCallback(@Size taskName: String, task: () -> Unit, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitCompute(XYLambdaRunnable(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitDefault(task: XYRunnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return XYThreadPools.seventhPool.submitRunnable(task, callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitNamedRunnableDefault(@Size taskName: String, task: Runnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitDefault(XYRunnableWrapper(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    fun submitNamedFunctionDefault(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> {
        return submitNamedFunctionDefaultWithCallback(taskName, task, null)
    }

    @JvmStatic
    fun submitNamedFunctionDefaultWithCallback(@Size taskName: String, task: () -> Unit, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitDefault(XYLambdaRunnable(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitLongIo(task: XYRunnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return XYThreadPools.sixthPool.submitRunnable(task, callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitNamedRunnableLongIo(@Size taskName: String, task: Runnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitLongIo(XYRunnableWrapper(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    fun submitNamedFunctionLongIo(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> {
        return submitNamedFunctionLongIoWithCallback(taskName, task, null)
    }

    @JvmStatic
    fun submitNamedFunctionLongIoWithCallback(@Size taskName: String, task: () -> Unit, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitLongIo(XYLambdaRunnable(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitNewThread(task: XYRunnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        // The NEW_THREAD route and postDelayedOnInternal end on sixteenthPool.
        return XYThreadPools.sixteenthPool.submitRunnable(task, callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitNamedRunnableNewThread(@Size taskName: String, task: Runnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitNewThread(XYRunnableWrapper(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    fun submitNamedFunctionNewThread(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> {
        return submitNamedFunctionNewThreadWithCallback(taskName, task, null)
    }

    @JvmStatic
    fun submitNamedFunctionNewThreadWithCallback(@Size taskName: String, task: () -> Unit, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitNewThread(XYLambdaRunnable(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitSerial(task: XYRunnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        // The SERIAL route ends on ninthPool.
        return XYThreadPools.ninthPool.submitRunnable(task, callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    fun submitNamedFunctionSerial(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> {
        return submitNamedFunctionSerialWithCallback(taskName, task, null)
    }

    @JvmStatic
    fun submitNamedFunctionSerialWithCallback(@Size taskName: String, task: () -> Unit, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitSerial(XYLambdaRunnable(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitBg(task: XYRunnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        // The BG route, executeWhenAppBg and submitNamedFunctionBg end on eighthPool.
        return XYThreadPools.eighthPool.submitRunnable(task, callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    fun submitNamedFunctionBg(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> {
        return submitNamedFunctionBgWithCallback(taskName, task, null)
    }

    @JvmStatic
    fun submitNamedFunctionBgWithCallback(@Size taskName: String, task: () -> Unit, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitBg(XYLambdaRunnable(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitShortIo(task: XYRunnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        // The SHORT_IO route and the short execute and submit names end on fifthPool.
        return XYThreadPools.fifthPool.submitRunnable(task, callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    @JvmOverloads
    fun submitNamedRunnableShortIo(@Size taskName: String, task: Runnable, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitShortIo(XYRunnableWrapper(task, taskName), callback, priority, callbackOnMainThread)
    }

    @JvmStatic
    fun submitNamedFunctionShortIo(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> {
        return submitNamedFunctionShortIoWithCallback(taskName, task, null)
    }

    @JvmStatic
    fun submitNamedFunctionShortIoWithCallback(@Size taskName: String, task: () -> Unit, callback: XYTaskCallback<Unit>? = null, priority: XYTaskPriority = XYTaskPriority.NORMAL, callbackOnMainThread: Boolean = true): XYFutureTask<Unit> {
        return submitShortIo(XYLambdaRunnable(task, taskName), callback, priority, callbackOnMainThread)
    }

    // ============================================================
    // Short names the callers use; each runs through the pool named above
    // ============================================================
    @JvmStatic
    fun execute(task: XYRunnable) {
        // Goes through dispatchByTaskType to submitShortIo, and the returned future is dropped.
        dispatchByTaskType(task, TaskType.SHORT_IO)
    }

    @JvmStatic
    fun execute(@Size taskName: String, task: Runnable) {
        submitNamedRunnableShortIo(taskName, task)
    }

    @JvmStatic
    fun execute(@Size taskName: String, task: () -> Unit) {
        submitNamedFunctionShortIo(taskName, task)
    }

    @JvmStatic
    fun executeDelayed(task: XYRunnable, taskType: TaskType, delayTimeInMs: Long) {
        executeDelay(task, taskType, delayTimeInMs)
    }

    /**
     * Same pool as execute(task), but returns the future so the caller can cancel or wait on it.
     */
    @JvmStatic
    fun submit(task: XYRunnable): XYFutureTask<Unit> = submitShortIo(task)

    @JvmStatic
    fun submit(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> = submitNamedFunctionShortIo(taskName, task)

    /**
     * Unlike submit(taskName, task), this goes to the default pool, seventhPool, not to short IO.
     */
    @JvmStatic
    fun submitNamedFunction(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> = submitNamedFunctionDefault(taskName, task)

    @JvmStatic
    fun submitLambdaCompute(@Size taskName: String, task: () -> Unit): XYFutureTask<Unit> = submitNamedFunctionCompute(taskName, task)

    /**
     * Each call returns a new fifthPool scheduler, not a shared instance.
     */
    @JvmStatic
    fun io(): Scheduler = createShortIoScheduler()

    @JvmStatic
    fun ioScheduler(): Scheduler = createShortIoScheduler()

    /**
     * Each call returns a new scheduler over seventhPool.
     */
    @JvmStatic
    fun backgroundScheduler(): Scheduler = createDefaultScheduler()

    @JvmStatic
    fun createScheduler(): Scheduler = createDefaultScheduler()
}
