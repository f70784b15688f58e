/*
 * Adapts a LightThreadPoolExecutor into a coroutine dispatcher that hands each dispatched block to
 * executeNamed, named after the coroutine's CoroutineName or "NOT_SET" when the context has none.
 * Rejections are logged instead of thrown. Equality and hashing follow executor identity.
 * limitedParallelism wraps the standard view in LimitedDispatcherProxy when
 * LightExecutor.isExpEnabled is set.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.async.LightExecutor

import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * An [ExecutorCoroutineDispatcher] backed by a [LightThreadPoolExecutor].
 */
@OptIn(ExperimentalCoroutinesApi::class)
class XhsExecutorCoroutineDispatcher(
    override val executor: LightThreadPoolExecutor<*>
) : ExecutorCoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            executor.executeNamed(context[CoroutineName]?.name ?: "NOT_SET", block)
        } catch (e: RejectedExecutionException) {
            // Only the message is logged; the block is neither retried nor rethrown to the
            // dispatching coroutine.
            XhsThreadLog.logError("XhsExecutorCoroutineDispatcher, Task rejected by ${executor.threadPoolName}: ${e.message}")
        }
    }

    /**
     * Shutdown happens only when the executor is also an ExecutorService; otherwise close does
     * nothing.
     */
    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    override fun equals(other: Any?): Boolean {
        // Reference comparison, so two dispatchers are equal only over the same executor instance,
        // matching identityHashCode below.
        return other is XhsExecutorCoroutineDispatcher && other.executor === executor
    }

    override fun hashCode(): Int = System.identityHashCode(executor)

    override fun toString(): String = "XhsExecutorCoroutineDispatcher[$executor]"

    @ExperimentalCoroutinesApi
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // The standard limited view is always built first, because the proxy wraps it together
        // with this dispatcher and the parallelism.
        val originDispatcher = super.limitedParallelism(parallelism)
        return if (LightExecutor.isExpEnabled) {
            LimitedDispatcherProxy(originDispatcher, parallelism, this)
        } else {
            originDispatcher
        }
    }
}
