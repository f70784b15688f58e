/*
 * Assembles and runs one conversation. Builder.build checks the channels, creates a
 * ChatAgentDataContext, bootstraps its transceivers and data services, and wraps it in a
 * ChatAgentContext. It then calls install, which binds each handler and registers it on a consumer
 * for the context's consumer channel. That consumer is replayable or plain, depending on whether
 * the data pool marks the channel as replayable. The manager moves from READY to CONSUMING when
 * startConsuming is called and to RELEASED on release. Release stops the consumer, releases the
 * handlers and then releases the context.
 */
package com.lorvodex.chat_agent

import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.pcm.ChatAgentDataChannel
import com.lorvodex.chat_agent.pcm.ChatAgentDataConsumer
import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.chat_agent.pcm.IChatAgentDataConsumer
import com.lorvodex.chat_agent.pcm.ReplayableChatAgentDataConsumer
import com.lorvodex.chat_agent.service.ChatAgentDataService
import com.lorvodex.chat_agent.transceiver.ChatAgentDataTransceiver
import com.lorvodex.chat_agent.util.ChatAgentExecutorFactory
import com.lorvodex.chat_agent.util.ChatAgentLog

/**
 * 通道消费与生命周期管理器。
 *
 * 持有 [ChatAgentContext]，负责：
 * - 持有并管理数据消费者（[ChatAgentDataConsumer] 或 [ReplayableChatAgentDataConsumer]）
 * - 消费任务的启动控制（`startConsuming` 由调用方显式触发）
 * - 通过 [install] 完成 Handler 注册
 */
class ChatAgentConversationManager(
    context: ChatAgentContext,
) {
    companion object {
        /** 依次按类本身、父类链、直接实现的接口在 [map] 中查找。 */
        fun <V> findForClass(clazz: Class<*>, map: Map<Class<*>, V>): V? {
            map[clazz]?.let { return it }
            var superclass: Class<*>? = clazz.superclass
            // The chain stops before Any::class.java, so an entry keyed by Object matches only
            // when clazz itself is Object.
            while (superclass != null && superclass != Any::class.java) {
                map[superclass]?.let { return it }
                superclass = superclass.superclass
            }
            // Only the interfaces declared directly on clazz are checked, in declaration order;
            // interfaces of its superclasses or of those interfaces are not searched.
            for (iface in clazz.interfaces) {
                map[iface]?.let { return it }
            }
            return null
        }
    }

    val context: ChatAgentContext = context
    private val dataContext: ChatAgentDataContext
        get() = context.dataContext
    private val log: ChatAgentLog
        get() = context.log
    val conversationId: String
        get() = context.conversationId

    /**
     * Keyed by the data type each handler was added under in the Builder, and filled by install.
     */
    private val handlers = mutableMapOf<Class<*>, ChatAgentDataHandler<*>>()
    /**
     * Null until install runs; build always calls install, so a manager returned by build has a
     * consumer.
     */
    private var consumer: IChatAgentDataConsumer? = null

    enum class State { READY, CONSUMING, RELEASED }

    /**
     * Moves only forward, from READY to CONSUMING via startConsuming, and from either state to
     * RELEASED via release.
     */
    private var state: State = State.READY

    /** 释放整个会话：回收消费资源 + 通知 Handler/Service + 关闭 Manager。 */
    fun release() {
        // Makes repeated release calls do nothing; a manager released straight from READY never
        // passes through CONSUMING.
        if (state == State.RELEASED) return
        log.infoWithTag("ChatAgentConversationManager", "释放 Manager, conversationId: $conversationId, 当前状态: $state")
        // The consume task is stopped before any handler is released, and this call also runs when
        // startConsuming never did.
        consumer?.stopConsumeTask()
        for (handler in handlers.values) {
            // runCatching keeps one failing handler from blocking the release of the remaining
            // handlers and of the context.
            runCatching { handler.performRelease(context) }
        }
        // Context.release 释放消费侧能力与自身对数据侧的关联。
        context.release()

        // Dropping the consumer here is paired with the RELEASED state, which makes any later
        // startConsuming return early.
        consumer = null
        state = State.RELEASED
    }

    /** 启动消费任务；重复调用或释放后调用会被忽略。 */
    fun startConsuming(skipSnapshot: Boolean = false) {
        // Only READY falls through, so the consume task is started at most once per manager.
        when (state) {
            State.CONSUMING -> {
                log.warnWithTag("ChatAgentConversationManager", "已在消费中，忽略重复调用")
                return
            }

            State.RELEASED -> {
                log.errorWithTag("ChatAgentConversationManager", "已释放，无法启动消费")
                return
            }

            State.READY -> {}
        }
        log.infoWithTag("ChatAgentConversationManager", "开始消费, conversationId: $conversationId, skipSnapshot: $skipSnapshot")
        // If no consumer was installed, nothing starts here, yet the state still becomes
        // CONSUMING.
        consumer?.startConsumeTask(skipSnapshot)
        state = State.CONSUMING
    }

    /**
     * Called by Builder.build with a copy of the Builder's handler map.
     */
    internal fun install(specs: Map<Class<*>, ChatAgentDataHandler<*>>) {
        handlers.putAll(specs)

        val channel = context.consumerChannel
        val scope = dataContext.executorFactory.coroutineScope
        // The data pool decides per channel which consumer class is used; both kinds read the
        // context's consumer channel on the data context's coroutine scope.
        val newConsumer: IChatAgentDataConsumer = if (dataContext.getDataPool().isReplayable(channel)) {
            ReplayableChatAgentDataConsumer(log, dataContext.getDataPool(), channel, scope)
        } else {
            ChatAgentDataConsumer(log, dataContext.getDataPool(), channel, scope)
        }
        for ((dataType, handler) in specs) {
            // Each handler is bound to the context before it is registered on the consumer. The
            // unchecked casts rely on addHandler having paired each data type with a handler for
            // that same type.
            handler.performBind(context)
            @Suppress("UNCHECKED_CAST")
            newConsumer.registerHandler(
                dataType as Class<ChatAgentPCMData>,
                handler as ChatAgentDataHandler<ChatAgentPCMData>,
            )
        }
        consumer = newConsumer
        log.infoWithTag(
            "ChatAgentConversationManager",
            "install 完成, conversationId: $conversationId, " +
                    "channels: ${dataContext.channels.map { it.value }}, consumerChannel: ${context.consumerChannel.value}, " +
                    "handlers: ${specs.size}",
        )
    }

    /**
     * 构造 [ChatAgentConversationManager] 的流式 Builder。
     *
     * @param businessType 业务线类型；用于创建 [ChatAgentDataContext]、日志与默认执行工厂
     * @param conversationId 本次会话的逻辑标识
     */
    class Builder(
        private val businessType: ChatAgentBusinessType,
        private val conversationId: String,
    ) {
        private val transceivers = mutableMapOf<Class<*>, ChatAgentDataTransceiver<*>>()
        private val handlers = mutableMapOf<Class<*>, ChatAgentDataHandler<*>>()
        private val services = mutableMapOf<Class<*>, ChatAgentDataService>()
        private var channels: List<ChatAgentDataChannel>? = null
        private var consumerChannel: ChatAgentDataChannel? = null
        private var executorFactory: ChatAgentExecutorFactory? = null
        private var replayableChannels: List<ChatAgentDataChannel> = emptyList()

        /** 注册收发器（按请求类型匹配）。 */
        fun <R : ChatAgentRequest> addTransceiver(
            requestType: Class<R>,
            transceiver: ChatAgentDataTransceiver<R>,
        ): Builder {
            transceivers[requestType] = transceiver
            return this
        }

        /** 注册 Handler（按输入数据类型匹配）。 */
        fun <T : ChatAgentPCMData> addHandler(
            dataType: Class<T>,
            handler: ChatAgentDataHandler<T>,
        ): Builder {
            handlers[dataType] = handler
            return this
        }

        /**
         * 预注册一个数据侧 Service 实例（按 Java [type] 绑定）。
         */
        fun <S : ChatAgentDataService> addService(
            type: Class<S>,
            service: S,
        ): Builder {
            require(type.isInstance(service)) {
                "service ${service.javaClass.name} is not an instance of ${type.name}"
            }
            services[type] = service
            return this
        }

        /**
         * 注入执行工厂；未注入时使用 [ChatAgentExecutorFactory.Default]。
         */
        fun setExecutorFactory(factory: ChatAgentExecutorFactory): Builder {
            this.executorFactory = factory
            return this
        }

        /**
         * 完成装配，返回新的 [ChatAgentConversationManager]。
         *
         * 未指定通道时使用默认通道；消费通道与可回放通道都必须在通道列表中。
         */
        fun build(): ChatAgentConversationManager {
            // Fallback order: with channels unset and consumerChannel X, the result is [X]; with
            // both unset, it is [Default].
            val effectiveChannels = channels
                ?: consumerChannel?.let { listOf(it) }
                ?: listOf(ChatAgentDataChannel.Default)
            // With channels [A, B] and no consumer channel set, A becomes the consumer channel.
            val effectiveConsumerChannel = consumerChannel ?: effectiveChannels.first()

            // Channels are compared by value, not by reference, so a consumer channel with value
            // "a" passes if any listed channel has value "a".
            require(effectiveChannels.any { it.value == effectiveConsumerChannel.value }) {
                "consumerChannel \"${effectiveConsumerChannel.value}\" 不在 channels 列表 ${effectiveChannels.map { it.value }} 中"
            }
            // Every replayable channel must also be among the effective channels, again matched by
            // value.
            for (replayable in replayableChannels) {
                require(effectiveChannels.any { it.value == replayable.value }) {
                    "replayableChannel \"${replayable.value}\" 不在 channels 列表 ${effectiveChannels.map { it.value }} 中"
                }
            }

            // Without an injected factory, a default factory is built from the business type, and
            // the log is built from it as well.
            val dataContext = ChatAgentDataContext(
                businessType = businessType,
                conversationId = conversationId,
                channels = effectiveChannels,
                log = ChatAgentLog.forBusinessType(businessType),
                executorFactory = executorFactory ?: ChatAgentExecutorFactory.Default(businessType),
                replayableChannels = replayableChannels,
            )
            // 注册收发器与数据侧 Service。
            dataContext.bootstrap(transceivers.toMap(), services.toMap())
            // Creating the context attaches it to the data context in its init block; this happens
            // after bootstrap has registered the transceivers and services.
            val context = ChatAgentContext(dataContext, effectiveConsumerChannel)
            val manager = ChatAgentConversationManager(context)
            // toMap() makes a copy, so handlers added to this Builder after build do not reach
            // this manager.
            manager.install(handlers.toMap())
            return manager
        }
    }

    /** 分叉 Manager 的 Builder，持有 Handler 集合。 */
    class ForkBuilder {
        /**
         * Keyed by input data type, the same way as Builder.handlers.
         */
        private val handlers = mutableMapOf<Class<*>, ChatAgentDataHandler<*>>()
    }
}
