/*
 * Collects the settings for one task and submits it. execute and executeWithResult pick a pool:
 * threadPool if set, otherwise a lookup by threadPoolName. They wrap the lambda with taskName and
 * priority and submit it with the callback, the main-thread flag and the reject and exception
 * listeners. They then pass the returned future through applyTo. The lateinit fields taskName,
 * priority and tag must be assigned before either call, and threadPoolName too when threadPool is
 * null. Reading an unset lateinit property throws. The nested classes turn lambdas into listener,
 * handler, callback and Runnable objects.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.callback.ExceptionHandler
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.reject_policy.RejectTaskListener
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.utils.async.run.task.XYLambdaCallable
import com.lorvodex.utils.async.run.task.XYLambdaRunnable

/**
 * 单次任务配置类（支持自定义线程池 + 优先级覆盖）
 */
class XYFutureTaskConfig {
    lateinit var taskName: String
    /**
     * Read only when threadPool is null, and in the error message if the lookup fails.
     */
    lateinit var threadPoolName: String
    lateinit var priority: XYTaskPriority
    /**
     * Unchecked cast to XYTaskCallback<Unit> in execute and to XYTaskCallback<V> in
     * executeWithResult, so its type argument must match the task's result type.
     */
    var callback: XYTaskCallback<*>? = null
    var exceptionHandler: ExceptionHandler? = null
    var rejectTaskListener: RejectTaskListener? = null
    var callbackOnMainThread: Boolean = false
    /**
     * The default 0 leaves the max wait off.
     */
    var maxWaitTime: Int = 0
    /**
     * Its only effect here is calling markMonitored in applyTo.
     */
    var runImmediately: Boolean = false

    /**
     * Takes precedence over threadPoolName when non-null.
     */
    var threadPool: LightThreadPoolExecutor<*>? = null
    var startOnSubmit: Boolean = false
    lateinit var tag: String
    var snapshotCallback: ((String, Int, Int, Int, String) -> Unit)? = null
    /**
     * Here it only sets the long-task threshold, and only when positive.
     */
    var delayMillis: Long = 0L

    /**
     * 应用配置到 XYBaseTask
     */
    fun <V> applyTo(futureTask: XYBaseTask<V>) {
        // When the proxy reports the call as handled, the body below is skipped, and the same
        // holds for every proxy check in these classes.
        if (PatchProxy.proxyVoid1Para(futureTask, this, XYFutureTaskConfig::class.java, 36115)) return

        if (runImmediately) {
            futureTask.markMonitored()
        }

        // Only values strictly between 0 and Int.MAX_VALUE are applied; for example, 500 schedules
        // a 500 ms max wait, while 0 or Int.MAX_VALUE does nothing.
        if (maxWaitTime > 0 && maxWaitTime < Int.MAX_VALUE) {
            futureTask.scheduleWithMaxWait(maxWaitTime)
        }

        if (delayMillis > 0) {
            futureTask.setLongTaskThreshold(delayMillis)
        }

        snapshotCallback?.let { callback ->
            futureTask.setLongTaskCallback(callback)
        }

        // "empty_stack" 或空串时不设置任务栈
        if (tag != "empty_stack" && !tag.isNullOrEmpty()) {
            // The early return means startOnSubmit is ignored whenever a usable tag is set; for
            // example, tag "io" sets the stack and asTask is never called.
            futureTask.setTaskStack(tag)
            return
        }
        // Reached only when tag is empty or "empty_stack".
        if (startOnSubmit) {
            futureTask.asTask()
        }
    }

    // 自定义接口实现类
    class SetRejectTaskListener : RejectTaskListener {
        /**
         * Must be assigned before the pool calls onTaskRejected.
         */
        lateinit var listener: (Any) -> Unit
        override fun onTaskRejected(originTask: Any) {
            if (PatchProxy.proxyVoid1Para(originTask, this, SetRejectTaskListener::class.java, 36013)) return
            listener(originTask)
        }
    }

    class SetExceptionHandler : ExceptionHandler {
        lateinit var handler: (Throwable) -> Unit
        override fun handleException(throwable: Throwable) {
            if (PatchProxy.proxyVoid1Para(throwable, this, SetExceptionHandler::class.java, 36005)) return
            handler(throwable)
        }
    }

    class SetCallback : XYTaskCallback<Any?> {
        lateinit var callback: (Any?) -> Unit
        override fun onSuccess(result: Any?) {
            if (PatchProxy.proxyVoid1Para(result, this, SetCallback::class.java, 35991)) return
            callback(result)
        }
    }

    /**
     * Defers config.execute until run() is called, and the resulting future is discarded; both
     * fields must be set first.
     */
    class ExecuteDelayed : Runnable {
        lateinit var config: XYFutureTaskConfig
        lateinit var task: () -> Unit
        override fun run() {
            if (PatchProxy.proxyVoid0Para(this, ExecuteDelayed::class.java, 35953)) return
            config.execute(task)
        }
    }

    class ExecuteDelayedWithResult : Runnable {
        lateinit var config: XYFutureTaskConfig
        lateinit var task: () -> Any?
        override fun run() {
            if (PatchProxy.proxyVoid0Para(this, ExecuteDelayedWithResult::class.java, 35955)) return
            config.executeWithResult(task)
        }
    }

    /**
     * Same deferral as ExecuteDelayed, exposed as a function value.
     */
    class ExecuteWhenAppBg : () -> Unit {
        lateinit var config: XYFutureTaskConfig
        lateinit var task: () -> Unit
        override fun invoke() {
            if (PatchProxy.proxyVoid0Para(this, ExecuteWhenAppBg::class.java, 35981)) return
            config.execute(task)
        }
    }

    fun execute(task: () -> Unit): XYFutureTask<Unit> {
        val result = PatchProxy.proxy1Para(task, this, XYFutureTaskConfig::class.java, 36105)
        if (result.isSupported) return result.result as XYFutureTask<Unit>

        val pool = threadPool ?: XYThreadHelper.getThreadPoolByName(threadPoolName)
        // A failed lookup returning null also fails this check, so the message then shows
        // "threadPool = null".
        if (pool !is LightThreadPoolExecutor<*>) {
            throw RuntimeException("in execute(), threadPool with name \"$threadPoolName\" is not instance of LightThreadPoolExecutor, threadPool = $pool")
        }

        val runnable = XYLambdaRunnable(task, taskName, priority)

        // The two branches differ only in whether the callback is passed through with a cast or
        // left null.
        val taskFuture: XYFutureTask<Unit> = if (callback == null) {
            pool.submitRunnable(
                runnable, null, priority, callbackOnMainThread, rejectTaskListener, exceptionHandler
            )
        } else {
            pool.submitRunnable(
                runnable, callback as XYTaskCallback<Unit>, priority, callbackOnMainThread, rejectTaskListener, exceptionHandler
            )
        }

        // Settings are applied after submission, to the future the pool returned.
        applyTo(taskFuture)
        return taskFuture
    }

    /**
     * Mirrors execute, but wraps the lambda as a callable so the future carries its V result.
     */
    fun <V> executeWithResult(task: () -> V): XYFutureTask<V> {
        val result = PatchProxy.proxy1Para(task, this, XYFutureTaskConfig::class.java, 36110)
        if (result.isSupported) return result.result as XYFutureTask<V>

        val pool = threadPool ?: XYThreadHelper.getThreadPoolByName(threadPoolName)
        if (pool !is LightThreadPoolExecutor<*>) {
            throw RuntimeException("in executeWithResult(), threadPool with name \"$threadPoolName\" is not instance of LightThreadPoolExecutor, threadPool = $pool")
        }

        val callable = XYLambdaCallable(task, taskName, priority)

        val taskFuture: XYFutureTask<V> = if (callback == null) {
            pool.submitCallable(
                callable, null, priority, callbackOnMainThread, rejectTaskListener, exceptionHandler
            )
        } else {
            pool.submitCallable(
                callable, callback as XYTaskCallback<V>, priority, callbackOnMainThread, rejectTaskListener, exceptionHandler
            )
        }

        applyTo(taskFuture)
        return taskFuture
    }
}
