/*
 * Builds the shared XYSpark thread pool and exposes it as a coroutine scope. Work launched on
 * scope runs on the pool's dispatcher, and uncaught exceptions are logged by exceptionHandler. The
 * SupervisorJob keeps one failing child from cancelling the scope or its siblings.
 */
@file:JvmName("XYSparkCoroutineKt")

package com.lorvodex.xyspark.core

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.reject_policy.TaskTransferRejectHandler
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.xyspark.utils.defaultLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The pool is named XYSpark, and its queue is created with Int.MAX_VALUE as its bound. Rejected
 * tasks are handed to TaskTransferRejectHandler with HIGH priority.
 */
private val executor = LightThreadPoolExecutor<Runnable>(
    "XYSpark",
    5,
    30,
    5L,
    BoundedPriorityBlockingQueue(Int.MAX_VALUE, LightThreadPoolExecutor.mTaskEnqueueCallback),
    XYThreadPools.DefaultThreadFactory("XYSpark", 5),
    TaskTransferRejectHandler(srcThreadPoolName = "XYSpark", taskPriority = XYTaskPriority.HIGH)
)


/**
 * XYSpark 线程池调度器
 */
private val dispatcher = executor.asCoroutineDispatcher()

/**
 * 异常处理器
 */
val exceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // When PatchProxy returns true, the exception is not logged here.
        if (PatchProxy.proxyVoid2Para(context, exception, this, this::class.java, 58451)) return

        defaultLog.logThrowableDefaultTag(exception)
    }

}

/**
 * 运行在 XYSpark 线程池上的协程作用域
 * 异常处理器：统一处理协程中发生的异常
 */
val scope = CoroutineScope(SupervisorJob() + dispatcher + exceptionHandler)
