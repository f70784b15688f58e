/*
 * Supplies the Dots coroutine scope, executor and RxJava scheduler by forwarding each one to a
 * ChatAgentExecutorFactory.Default built for DotsBusinessType.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.util.ChatAgentExecutorFactory
import com.lorvodex.dots.DotsBusinessType
import io.reactivex.Scheduler
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope

// 默认executor接口
object DotsExecutorFactory : ChatAgentExecutorFactory {
    /**
     * The delegate is created once with the object, so all three getters draw from the same
     * instance.
     */
    private val delegate = ChatAgentExecutorFactory.Default(
        DotsBusinessType
    )

    override val coroutineScope: CoroutineScope get() = delegate.coroutineScope
    override val executor: ExecutorService get() = delegate.executor
    override val scheduler: Scheduler get() = delegate.scheduler
}
