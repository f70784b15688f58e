/*
 * Holds back registered startup actions until a triggerFmp() call or a timeout, whichever comes
 * first, then runs them on the main thread in the order they were registered. Each registration
 * reads a switch once, from an experiment or a config value, which decides whether the action
 * joins the pending list or runs at once in the caller. start() closes registration and arms the
 * timeout. The first of triggerFmp() and the timeout drains the list, and the drained flag makes
 * any later drain return early. Task exceptions are caught and logged, never rethrown.
 */
package com.qualenex.diandian.deferred

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.lorvodex.abtest.getValueJustOnce
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.xhs.log.XHSLog

/**
 * 延迟任务调度器。
 *
 * 适用场景：一组初始化动作不需要立即执行，可延迟到用户首屏内容加载完成后统一
 * 执行，以加速冷启动 FMP。
 *
 * 行为：
 *   - [register]：如果 ABTest 开关为 true，放入暂缓队列；为 false 或 Key 为 null 则立即执行。
 *   - [start]：启动兜底超时定时器。
 *   - [triggerFmp]：FMP 被拉起后手动触发，执行所有暂缓任务并清除超时定时器。
 *   - 超时后自动执行所有暂缓任务（不会永久卡住）。
 */
object DeferredTaskScheduler {

    private const val TAG = "dian-DeferredScheduler"

    /** 暂缓任务 */
    private class Task(
        val name: String,
        val action: () -> Unit
    )

    /** 暂缓任务列表 */
    private val pendingTasks = mutableListOf<Task>()

    /** 主线程 Handler 用于超时兜底 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 排空标记 */
    @Volatile
    private var drained = false

    /** 已启动标记 */
    private var started = false

    /**
     * 排空事件监听接口
     */
    interface Hook {
        fun onTaskStart(name: String) {}
        fun onTaskDone(name: String, durationMs: Long, error: Throwable?) {}
        fun onDrained(totalMs: Long, taskCount: Int) {}
    }

    private val hooks = mutableListOf<Hook>()

    /**
     * 注册一个延迟任务。
     *
     * @param name 任务名称（日志用）
     * @param switchKey ABTest 开关 Key
     * @param action 初始化动作
     */
    fun register(name: String, switchKey: String?, action: () -> Unit): DeferredTaskScheduler {
        // Once start() has run, late registrations are dropped rather than run, so their action
        // never executes.
        if (started) {
            XHSLog.warnAppLog(TAG, "register() after start(), '$name' ignored")
            return this
        }

        // A null key skips the experiment lookup, and the task runs immediately.
        val enableDeferred = if (switchKey == null) {
            false
        } else {
            xyExperiment.getValueJustOnce(switchKey, false)
        }
        if (enableDeferred) {
            pendingTasks.add(Task(name, action))
            XHSLog.infoAppLog(TAG, "'$name' → deferred (exp=$switchKey)")
        } else {
            XHSLog.infoAppLog(TAG, "'$name' → immediate (exp=$switchKey)")
            // Runs synchronously on the calling thread before register returns.
            runTask(Task(name, action), "immediate")
        }
        return this
    }

    /**
     * 注册延迟任务（开关配置版本，不依赖 ABTest 服务）。
     *
     * @param name 任务名称（日志用）
     * @param switchKey ConfigCenter 开关 Key
     * @param switchDefault ConfigCenter 拿不到时的默认开关值
     *        - true: 默认走“延后初始化”
     *        - false: 默认走“立即初始化”
     * @param action 初始化动作
     */
    fun registerWithSwitch(
        name: String,
        switchKey: String,
        switchDefault: Boolean = true,
        action: () -> Unit
    ): DeferredTaskScheduler {
        if (started) {
            XHSLog.warnAppLog(TAG, "registerWithSwitch() after start(), '$name' ignored")
            return this
        }

        // Both register methods append to the same list, so the order of calls across them sets
        // the drain order.
        val enableDeferred = defaultCenter.getValueJustOnceNotNull(switchKey, switchDefault)
        if (enableDeferred) {
            pendingTasks.add(Task(name, action))
            XHSLog.infoAppLog(
                TAG,
                "'$name' → deferred (switch=$switchKey, default=$switchDefault)"
            )
        } else {
            XHSLog.infoAppLog(
                TAG,
                "'$name' → immediate (switch=$switchKey, default=$switchDefault)"
            )
            runTask(Task(name, action), "immediate")
        }
        return this
    }

    /**
     * 启动兜底超时。
     *
     * @param defaultTimeoutMs 超时时长，超时后自动排空所有暂缓任务
     */
    fun start(defaultTimeoutMs: Long) {
        // Only the first call counts; later calls neither re-arm nor change the timeout.
        if (started) return
        started = true

        // With nothing pending, no timer is posted; a later triggerFmp still drains the empty
        // list.
        if (pendingTasks.isEmpty()) {
            XHSLog.infoAppLog(TAG, "started, no deferred tasks")
            return
        }

        XHSLog.infoAppLog(
            TAG,
            "started, ${pendingTasks.size} deferred task(s),default timeout=${defaultTimeoutMs}ms"
        )
        // Because the Runnable is posted to the main looper, the timeout drain runs on the main
        // thread; for example, start(3000) drains about 3000 ms later unless triggerFmp comes
        // first.
        mainHandler.postDelayed(timeoutRunnable, defaultTimeoutMs)
    }

    /**
     * FMP 拉起后手动触发——排空所有暂缓任务。
     * 首次调用生效，重复调用无副作用。
     */
    fun triggerFmp() {
        // This is only a fast path. drainTasks checks again, because a drain posted from another
        // thread may arrive after the timeout has already drained.
        if (drained) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            drainTasks("fmp")
        } else {
            // Off the main thread the drain is posted, so triggerFmp returns before any task runs.
            mainHandler.post { drainFmpTasks() }
        }
    }

    private fun drainFmpTasks() {
        drainTasks("fmp")
    }

    /**
     * One stored instance is needed so that removeCallbacks cancels exactly the posted timeout.
     */
    private val timeoutRunnable = Runnable { onTimeout() }

    /** 超时兜底 */
    private fun onTimeout() {
        XHSLog.warnAppLog(TAG, "超时兜底触发")
        drainTasks("timeout")
    }

    /** 排空所有暂缓任务 */
    private fun drainTasks(reason: String) {
        if (drained) return
        // The flag is set before any task runs, so a task that calls triggerFmp returns at once
        // instead of draining again.
        drained = true

        mainHandler.removeCallbacks(timeoutRunnable)

        val tasks = pendingTasks.toList()
        XHSLog.infoAppLog(TAG, "drainTasks: trigger reason=$reason, count=${tasks.size}")

        // Sums each task's measured time; for example, tasks of 12 ms and 30 ms give 42.
        var totalMs = 0L
        for (task in tasks) {
            totalMs += runTask(task, reason)
        }

        hooks.forEach { runCatching { it.onDrained(totalMs, tasks.size) } }
        XHSLog.infoAppLog(TAG, "all done ${totalMs}ms [$reason]")

        pendingTasks.clear()
        hooks.clear()
    }

    /** 执行单个任务 */
    private fun runTask(task: Task, reason: String): Long {
        // runCatching keeps a failing hook from stopping the task or the hooks after it.
        hooks.forEach { runCatching { it.onTaskStart(task.name) } }

        val start = SystemClock.elapsedRealtime()
        var error: Throwable? = null
        try {
            task.action()
        } catch (e: Throwable) {
            error = e
            XHSLog.errorAppLogWithThrowable(TAG, "'${task.name}' error", e)
        }
        val elapsed = SystemClock.elapsedRealtime() - start

        XHSLog.infoAppLog(TAG, "'${task.name}' done ${elapsed}ms [$reason]")

        hooks.forEach { runCatching { it.onTaskDone(task.name, elapsed, error) } }
        return elapsed
    }
}
