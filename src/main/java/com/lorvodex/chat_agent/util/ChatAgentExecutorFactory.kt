/*
 * Builds one thread pool per business type and exposes it three ways: as an ExecutorService, as an
 * RxJava Scheduler wrapping it, and as a coroutine scope that dispatches on it. The Default
 * implementation creates all three together through one lazy bundle on first access to any
 * property, so they always share the same pool. Coroutine failures in that scope are routed to the
 * business type's ChatAgentLog.
 */
package com.lorvodex.chat_agent.util

import com.lorvodex.chat_agent.ChatAgentBusinessType
import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.reject_policy.TaskTransferRejectHandler
import com.lorvodex.thread_lib.rxjava_compat.XhsExecutorScheduler
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import io.reactivex.Scheduler
import java.util.concurrent.ExecutorService
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

interface ChatAgentExecutorFactory {
    val executor: ExecutorService
    val scheduler: Scheduler
    val coroutineScope: CoroutineScope

    /**
     * 统一线程策略工厂：按业务类型创建单一线程池，并提供对应的 RxJava Scheduler 与协程作用域
     */
    class Default(
        private val businessType: ChatAgentBusinessType,
    ) : ChatAgentExecutorFactory {

        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first callers build the bundle
         * exactly once.
         */
        private val bundleLazy = lazy { createBundle() }

        private val bundle: ExecutorBundle
            get() = bundleLazy.value

        /**
         * Holds the three views of a single pool so they are created together and stay consistent.
         */
        private class ExecutorBundle(
            val executor: ExecutorService,
            val scheduler: Scheduler,
            val coroutineScope: CoroutineScope,
        )

        private fun createBundle(): ExecutorBundle {
            /**
             * The pool, thread factory and scheduler names all derive from the key; for key
             * "voice" this gives "chatAgent_voice" and a scheduler named
             * "chatAgent_voiceScheduler".
             */
            val name = "chatAgent_" + businessType.key
            val log = ChatAgentLog.forBusinessType(businessType)
            val priority = XYTaskPriority.HIGH
            /**
             * A queue capacity of Int.MAX_VALUE leaves the work queue effectively unbounded;
             * rejected tasks go to TaskTransferRejectHandler with the HIGH priority chosen above.
             */
            val light = LightThreadPoolExecutor(
                name,
                SingleThreadPoolConfig(
                    /* threadPoolName = */ name,
                    /* concurrentCount = */ 5,
                    /* maxTransferCount = */ 30,
                    5L,
                    /* queueSize = */ Int.MAX_VALUE,
                ),
                BoundedPriorityBlockingQueue<Runnable>(
                    Int.MAX_VALUE,
                    LightThreadPoolExecutor.mTaskEnqueueCallback,
                ),
                XYThreadPools.DefaultThreadFactory(name, 5),
                TaskTransferRejectHandler(name, priority),
            )
            val scheduler: Scheduler = XhsExecutorScheduler(light, false, name + "Scheduler")
            val dispatcher = light.asCoroutineDispatcher()
            /**
             * Uncaught failures from coroutines launched in the scope are written to the business
             * type's log through logException.
             */
            val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    log.logException(exception)
                }
            }
            /**
             * SupervisorJob keeps one failed child from cancelling the scope or its sibling
             * coroutines.
             */
            val scope = CoroutineScope(SupervisorJob() + dispatcher + exceptionHandler)
            return ExecutorBundle(light, scheduler, scope)
        }

        /**
         * Each getter forces the shared lazy bundle, so reading any one of the three builds the
         * whole pool.
         */
        override val executor: ExecutorService
            get() = bundle.executor
        override val scheduler: Scheduler
            get() = bundle.scheduler
        override val coroutineScope: CoroutineScope
            get() = bundle.coroutineScope
    }
}
