/*
 * Wraps another coroutine dispatcher and forwards dispatch, yield, dispatch-needed checks and
 * limitedParallelism to it. Every block that goes through dispatch reaches the delegate as an
 * XYRunnable; plain Runnables are wrapped under the coroutine's name or a fixed tag. Delay support
 * comes from the delegate when it implements Delay, otherwise from Dispatchers.Main. close reaches
 * the delegate only when the delegate is Closeable. parallelism and parentDispatcher are stored
 * for equality, hashing and toString.
 */
package com.lorvodex.thread_lib.thread_pool

import androidx.annotation.Keep
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.async.run.task.XYRunnableWrapper
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * 基于指定线程池的线程池代理分发器实现
 *
 * 此线程池代理分发器实现所有分发处理都基于指定的线程池实现，非 [XYRunnable] 的分发执行任务会包装成 [XYRunnableWrapper] 执行。
 *
 * 注意：此线程池代理分发器不会为与之绑定的协程上下文绑定专属的线程池，只会起到线程池的任务分发中转作用。
 */
@Keep
@OptIn(InternalCoroutinesApi::class)
internal class LimitedDispatcherProxy(
    private val delegate: CoroutineDispatcher,
    private val parallelism: Int,
    private val parentDispatcher: CoroutineDispatcher? = null
) : CoroutineDispatcher(), Delay, Closeable {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // Falls back to TAG when the context carries no CoroutineName.
        val poolName = context[CoroutineName]?.name ?: TAG
        // A block that is already an XYRunnable is passed as is, so it is never wrapped twice.
        val target = block as? XYRunnable ?: XYRunnableWrapper(block, poolName)
        delegate.dispatch(context, target)
    }

    /**
     * Two proxies are equal when their delegates are equal and their parallelism matches;
     * parentDispatcher is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LimitedDispatcherProxy) {
            return false
        }
        val otherDispatcher = other as LimitedDispatcherProxy
        if (delegate != otherDispatcher.delegate) {
            return false
        }
        return parallelism == otherDispatcher.parallelism
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal proxies hash alike.
        return delegate.hashCode() * 31 + parallelism
    }

    /**
     * Uses the delegate's own timer if it implements Delay, otherwise the one from
     * Dispatchers.Main.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        return (delegate as? Delay ?: Dispatchers.Main as Delay).invokeOnTimeout(timeMillis, block, context)
    }

    /**
     * Uses the same fallback as invokeOnTimeout, so delay() resumes on the delegate's timer or on
     * Main's.
     */
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        (delegate as? Delay ?: Dispatchers.Main as Delay).scheduleResumeAfterDelay(timeMillis, continuation)
    }

    /**
     * A delegate that is not Closeable is left open, and this call then does nothing.
     */
    override fun close() {
        (delegate as? Closeable)?.close()
    }

    @InternalCoroutinesApi
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        // Yield blocks reach the delegate unwrapped, unlike blocks sent through dispatch.
        delegate.dispatchYield(context, block)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return delegate.isDispatchNeeded(context)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        return delegate.limitedParallelism(parallelism)
    }

    override fun toString(): String {
        return "LimitedDispatcherProxy[parallelism=$parallelism, delegate=$delegate, parent=$parentDispatcher]"
    }

    companion object {
        private const val TAG = "LimitedDispatcherProxy"
    }
}
