/*
 * Holds one conversation's data-layer resources: data services and transceivers keyed by class, a
 * data pool built from the channels, and a producer that feeds that pool. bootstrap must run
 * before requests are dispatched. It attaches the services, stores the transceivers, creates the
 * pool and then the producer, and binds each transceiver to this context and the producer.
 * Contexts attach and detach under a lock, and the last detach releases services, transceivers and
 * pool in that order. dispatchRequest routes each request to a transceiver found by its concrete
 * class, with each successful lookup cached.
 */
package com.lorvodex.chat_agent

import com.lorvodex.chat_agent.pcm.ChatAgentDataChannel
import com.lorvodex.chat_agent.pcm.ChatAgentDataPool
import com.lorvodex.chat_agent.pcm.ChatAgentDataProducer
import com.lorvodex.chat_agent.service.ChatAgentDataService
import com.lorvodex.chat_agent.transceiver.ChatAgentDataTransceiver
import com.lorvodex.chat_agent.util.ChatAgentExecutorFactory
import com.lorvodex.chat_agent.util.ChatAgentLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 数据层上下文。
 *
 * 持有所有 [ChatAgentDataTransceiver] 和 [ChatAgentDataChannel]，
 * 以及 [ChatAgentDataService] 注册表。
 *
 * ## 生命周期
 * 通过 [attachContext] 挂载 [ChatAgentContext]，通过 [detachContext] 取消挂载，
 * 挂载集合为空时自动调用 [release]。
 */
class ChatAgentDataContext(
    val businessType: ChatAgentBusinessType,
    val conversationId: String,
    val channels: List<ChatAgentDataChannel>,
    val log: ChatAgentLog,
    val executorFactory: ChatAgentExecutorFactory,
    // 可回放的通道
    private val replayableChannels: List<ChatAgentDataChannel>
) {
    // 数据层资源：dataPool、producer
    private lateinit var _dataPool: ChatAgentDataPool
    /**
     * Only read inside bootstrap, where it is passed to each transceiver's performBind.
     */
    private lateinit var _producer: ChatAgentDataProducer

    // DataContext 级别的 Service 注册表：Class<T> as key, Service as value
    // onAttach/onDetach 由 DataContext 管理，Context 共享引用
    private val dataServices = HashMap<Class<*>, ChatAgentDataService>()

    // 状态标志（volatile 保证其他线程可见性）
    @Volatile
    var released = false
        /**
         * Set to true by a failed bootstrap or by the last detach, and never set back to false, so
         * attachContext and dispatchRequest stay closed afterwards.
         */
        private set
    
    /**
     * Guards contexts and the check-then-set of released, so an attach cannot slip in between the
     * last detach's emptiness check and its decision to release.
     */
    private val lock = Object()
    /**
     * A set, so attaching the same context twice leaves one entry and a single detach removes it.
     */
    private val contexts = LinkedHashSet<ChatAgentContext>()

    /**
     * 挂载 Context 以参与释放计数（加锁）。
     *
     * @throws IllegalStateException DataContext 已释放时抛出
     */
    fun attachContext(ctx: ChatAgentContext) {
        synchronized(lock) {
            check(!released) { "DataContext already released; cannot attach new Context. Likely fork after release." }
            contexts.add(ctx)
        }
    }
    /**
     * 数据层装配（channels 已在构造时注入）。
     *
     * 装配失败时回滚已完成的步骤，标记为已释放并重新抛出异常。
     */
    fun bootstrap(
        transceivers: Map<Class<*>, ChatAgentDataTransceiver<*>>,
        dataServices: Map<Class<*>, ChatAgentDataService>
    ) {
        // These three trackers record which assembly steps completed, so the rollback undoes only
        // those.
        val attachedServices = ArrayList<ChatAgentDataService>()
        val boundTransceivers = ArrayList<ChatAgentDataTransceiver<*>>()
        var dataPoolCreated = false
        try {
            dataServices.forEach { (k, service) ->
                this.dataServices[k] = service
                // The service is stored in the map before onAttach, so one whose onAttach throws
                // is skipped by the onDetach loop but still removed by the later clear.
                service.onAttach(this)
                attachedServices.add(service)
            }
            this.transceivers.putAll(transceivers)
            // 创建数据池
            _dataPool = ChatAgentDataPool(
                log,
                executorFactory.coroutineScope,
                replayableChannels,
                *channels.toTypedArray()
            )
            dataPoolCreated = true
            _producer = ChatAgentDataProducer(
                _dataPool,
                executorFactory.coroutineScope
            )
            // 绑定 Transceiver
            transceivers.values.forEach { transceiver ->
                transceiver.performBind(this, _producer)
                // Added only after performBind returns, so a transceiver whose bind threw is not
                // released during rollback.
                boundTransceivers.add(transceiver)
            }
        } catch (error: Throwable) {
            log.errorWithTag(
                "ChatAgentDataContext",
                "bootstrap 装配失败，开始逆向回滚: ${error.message}"
            )
            // Rollback runs in reverse order: transceivers, then pool, then services. Each step is
            // wrapped in runCatching so a failing cleanup neither stops the rest nor replaces the
            // original error.
            boundTransceivers.forEach { transceiver ->
                runCatching { transceiver.performRelease(this) }
            }
            this.transceivers.clear()
            transceiverCache.clear()
            if (dataPoolCreated) {
                if (::_dataPool.isInitialized) {
                    runCatching { _dataPool.shutdown() }
                }
            }
            attachedServices.forEach { service ->
                runCatching { service.onDetach() }
            }
            this.dataServices.clear()
            released = true
            // The original error reaches the caller after cleanup.
            throw error
        }
    }

    /**
     * 取消挂载 Context 并更新挂载集合（加锁）。
     *
     * 当挂载集合为空且尚未释放时触发 [release]。
     */
    fun detachContext(ctx: ChatAgentContext) {
        // The decision is made under the lock, but release runs outside it so service and
        // transceiver callbacks never execute while the lock is held. Example: with A and B
        // attached, detaching A leaves {B}; detaching B empties the set and releases once; a
        // further detach finds released already true and does nothing. Detaching from a context
        // with an empty set also triggers release.
        var shouldRelease = false
        synchronized(lock) {
            contexts.remove(ctx)
            if (contexts.isEmpty() && !released) {
                released = true
                shouldRelease = true
            }
        }
        if (shouldRelease) {
            release()
        }
    }

    private val transceivers = ConcurrentHashMap<Class<*>, ChatAgentDataTransceiver<*>>()
    
    // Transceiver 查找缓存
    private val transceiverCache = ConcurrentHashMap<Class<*>, ChatAgentDataTransceiver<*>>()

    // ---- 按 dataServices → transceivers → dataPool 顺序释放 ----
    fun release() {
        // dataServices onDetach（对称 onAttach）
        dataServices.values.forEach { service ->
            runCatching { service.onDetach() }
        }
        // Clearing after the loop makes findDataService and requireDataService return null or
        // throw from now on.
        dataServices.clear()
        
        transceivers.values.forEach { transceiver ->
            runCatching { transceiver.performRelease(this) }
        }
        transceivers.clear()
        transceiverCache.clear()
        if (::_dataPool.isInitialized) {
            runCatching { _dataPool.shutdown() }
        }
    }

    /**
     * 查找 [ChatAgentRequest] 实例对应的 Transceiver 并转发请求。
     *
     * 找不到 Transceiver 时记录错误日志并忽略该请求。
     *
     * @throws IllegalStateException DataContext 已释放时抛出
     */
    fun dispatchRequest(request: ChatAgentRequest) {
        // Throws IllegalStateException once released.
        check(!released) { "DataContext already released; conversationId=$conversationId" }
        // Lookup uses the runtime class of the request, not the declared type.
        val transceiver = findTransceiver(request::class.java)
        if (transceiver != null) {
            @Suppress("UNCHECKED_CAST")
            (transceiver as ChatAgentDataTransceiver<ChatAgentRequest>).sendRequest(request)
        } else {
            // The request is dropped without an exception; only a log line marks it.
            log.errorWithTag(
                "ChatAgentDataContext",
                "未找到 ${request::class.java.simpleName} 的 Transceiver，请确认已通过 addTransceiver() 注册"
            )
        }
    }

    /**
     * 查找能处理指定请求类型的 Transceiver。
     *
     * 命中缓存时直接返回；否则交由 [ChatAgentConversationManager] 在已注册的 Transceiver 中解析，
     * 解析成功后写入缓存。
     *
     * @param requestType 请求类型
     */
    fun findTransceiver(requestType: Class<*>): ChatAgentDataTransceiver<*>? {
        // A cache hit skips resolution entirely.
        transceiverCache[requestType]?.let { return it }

        val resolved = ChatAgentConversationManager.findForClass(requestType, transceivers)
        // Misses are not cached, so an unresolved type is looked up again on every call.
        if (resolved != null) {
            transceiverCache[requestType] = resolved
        }
        return resolved
    }

    /**
     * 获取底层数据池引用。
     */
    fun getDataPool(): ChatAgentDataPool {
        // Throws UninitializedPropertyAccessException if bootstrap has not yet created the pool.
        return _dataPool
    }

    // ---- DataService 注册表 ----

    /**
     * 按 Class 查找已注册的 DataService，不存在返回 null。
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ChatAgentDataService> findDataService(clazz: Class<T>): T? =
        dataServices[clazz] as? T

    /** 按 Class 查找已注册的 DataService，不存在则抛异常（强验证用）。 */
    @Suppress("UNCHECKED_CAST")
    fun <T : ChatAgentDataService> requireDataService(clazz: Class<T>): T =
        dataServices[clazz] as? T
            ?: throw IllegalStateException("DataService not registered: ${clazz.name}")

    companion object
}
