package com.lorvodex.chat_agent

import com.lorvodex.chat_agent.message.ChatAgentMessageManager
import com.lorvodex.chat_agent.pcm.ChatAgentDataChannel
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.chat_agent.service.ChatAgentDataService
import com.lorvodex.chat_agent.util.ChatAgentExecutorFactory
import com.lorvodex.chat_agent.util.ChatAgentLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Per Conversation 内聚上下文：承载本次会话的数据契约（[dataContext]）与
 * 消费侧能力。
 *
 * 角色：
 * - **Data Context 操作**：本 Context 本身即可代理 `send` / `requireDataService` 等
 *   数据侧操作，无需调用方再单独持有 [ChatAgentDataContext] 引用。
 * - **消费能力**：注册 ChatAgentConsumerService 子类，通过 requireService / getService 取回。
 */
class ChatAgentContext internal constructor(
    _dataContext: ChatAgentDataContext,
    internal val consumerChannel: ChatAgentDataChannel,
) {
    internal val dataContext: ChatAgentDataContext = _dataContext

    /** 消息管理，由 Context 持有。 */
    val messageManager: ChatAgentMessageManager = ChatAgentMessageManager(this)

    /**
     * Keyed by the exact Class given to registerService. Lookups do no superclass matching, and
     * writes happen under lock.
     */
    private val consumerServices = mutableMapOf<Class<*>, ChatAgentConsumerService>()
    private val lock = Any()
    private val released = AtomicBoolean(false)

    /**
     * Runs after messageManager is assigned, so the data context is handed a fully constructed
     * context.
     */
    init {
        dataContext.attachContext(this)
    }

    /** 代理到 [dataContext]。 */
    val conversationId: String
        get() = dataContext.conversationId

    /** 代理到 [dataContext]。 */
    val log: ChatAgentLog
        get() = dataContext.log

    /** 代理到 [dataContext]。 */
    val executorFactory: ChatAgentExecutorFactory
        get() = dataContext.executorFactory

    /** 注册消费侧能力（同 type 后覆盖前，并触发旧实例 `onDetach`）。 */
    fun <T : ChatAgentConsumerService> registerService(type: Class<T>, service: T): T {
        // Generics alone let raw or Java callers pass a mismatched pair, so the type is checked at
        // runtime.
        require(type.isInstance(service)) {
            "service ${service.javaClass.name} is not an instance of ${type.name}"
        }
        synchronized(lock) {
            // Once released, any further registration throws IllegalStateException.
            check(!released.get()) { "Context released, cannot register: ${type.name}" }
            val old = consumerServices.put(type, service)
            // A failing onDetach on the replaced service is swallowed, so the new service still
            // attaches.
            runCatching { old?.onDetach() }
            service.onAttach(this)
        }
        return service
    }

    /** 按 Java [type] 取出消费侧能力。 */
    @Suppress("UNCHECKED_CAST")
    fun <T : ChatAgentConsumerService> getService(type: Class<T>): T? =
        synchronized(lock) { consumerServices[type] as? T }

    /** 按 Java [type] 取出消费侧能力，未注册则抛 [IllegalStateException]。 */
    fun <T : ChatAgentConsumerService> requireService(type: Class<T>): T =
        getService(type) ?: error("ConsumerService not registered: ${type.name}")

    // region 数据侧代理：以下方法将请求委托到底层 dataContext（详见 [ChatAgentDataContext]）

    /** 发起一次数据请求。代理到 [dataContext]。 */
    fun send(request: ChatAgentRequest) {
        dataContext.dispatchRequest(request)
    }

    /** 按 Java [type] 取出数据侧能力。代理到 [dataContext]。 */
    fun <T : ChatAgentDataService> getDataService(type: Class<T>): T? =
        dataContext.findDataService(type)

    /** 按 Java [type] 取出必需的数据侧能力。代理到 [dataContext]。 */
    fun <T : ChatAgentDataService> requireDataService(type: Class<T>): T =
        dataContext.requireDataService(type)

    // endregion

    /** 释放消费侧能力并解除自身与 [dataContext] 的关联。 */
    internal fun release() {
        // compareAndSet makes release idempotent: only the first call detaches services and
        // unlinks from dataContext.
        if (!released.compareAndSet(false, true)) return
        synchronized(lock) {
            for (service in consumerServices.values) {
                // Each failure is swallowed, so one service cannot keep the rest from detaching.
                runCatching { service.onDetach() }
            }
            consumerServices.clear()
        }
        messageManager.release()
        // The context unlinks from dataContext last, after services and message state are cleared.
        dataContext.detachContext(this)
    }
}
