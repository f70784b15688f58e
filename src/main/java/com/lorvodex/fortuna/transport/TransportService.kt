/*
 * Manages one transport channel and the messages that flow over it. start builds a channel through
 * TransportFactory, registers this service as its delegate and connects. sendEnvelope encodes an
 * envelope and either queues it under the lock while not connected or sends it at once.
 * onStateChanged flips the connected flag and replays the queue on the transition to CONNECTED.
 * Inbound bytes pass through injectReceivedData, are decoded by the shared codec, and each event
 * goes to the event handler, the weakly held observers and the delegate, in that order.
 */
package com.lorvodex.fortuna.transport

import android.os.Handler
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.log.FortunaTraceScope
import com.lorvodex.fortuna.smart.IFortunaPayloadDecoder
import com.lorvodex.fortuna.smart.IFortunaPayloadPreprocessor
import com.lorvodex.fortuna.smart.SmartEnvelope
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory
import com.lorvodex.fortuna.transport.factory.TransportFactory
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.cancellation.CancellationException

/**
 * 传输服务 — 管理 [ITransportChannel] 的完整生命周期的核心类。
 *
 * 职责：
 * - 通过 [TransportFactory] 创建传输通道
 * - 将入站数据通过 [SmartCodec] 解码，并转发给 [IFortunaTransportObserver] 观察者
 * - 未连接时缓冲待发送消息，待连接建立后补发（`pendingMessages`）
 * - 通过弱引用管理观察者列表的增删与清理
 */
class TransportService : ITransportDelegate {
    /**
     * The equals and hashCode overrides compare the ByteArray by content rather than by reference,
     * so two messages with the same bytes, requestId and envelope are equal.
     */
    private data class PendingMessage(
        val data: ByteArray,           // 待发送的原始字节数据
        val requestId: String,         // 对应的请求ID
        val envelope: SmartEnvelope?,  // 原始封装对象，用于观察者回调
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as PendingMessage
            if (!data.contentEquals(other.data)) return false
            if (requestId != other.requestId) return false
            if (envelope != other.envelope) return false
            return true
        }

        override fun hashCode(): Int {
            var result = data.contentHashCode()
            result = 31 * result + requestId.hashCode()
            result = 31 * result + (envelope?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Weak references, so a registered observer can still be garbage-collected.
     * CopyOnWriteArrayList lets notifyObservers iterate a snapshot while observers are added or
     * removed from other threads.
     */
    private val observers = CopyOnWriteArrayList<WeakReference<IFortunaTransportObserver>>()

    /**
     * Receives state, error and event callbacks after the observers have been notified.
     */
    @Volatile
    internal var delegate: ITransportDelegate? = null

    /**
     * The same codec is passed to the channel factory in start. Its validation errors are logged
     * and forwarded to observers, and a null callId is logged as <unknown>.
     */
    internal val codec = SmartCodec().apply {
        setErrorListener { callId, error ->
            FortunaLogger.trace("TransportService", "payload validation error, callId=${callId ?: "<unknown>"}: ${error.message}")
            notifyObservers { it.onValidationError(callId, error) }
        }
    }

    /**
     * Read once per injectReceivedData call, so a handler replaced mid-call only affects later
     * calls.
     */
    private var eventHandler: (suspend (StreamEvent) -> Unit)? = null

    /**
     * Guards connected and pendingMessages together, so a send cannot slip between the connected
     * check and the queue drain.
     */
    private val lock = ReentrantLock()

    // 未连接时排队等待发送的消息
    private val pendingMessages = ArrayDeque<PendingMessage>()

    private var connected: Boolean = false

    @Volatile
    private var channel: ITransportChannel? = null

    /**
     * Installed as the thread's trace session around every channel callback.
     */
    @Volatile
    private var sessionId: String = ""
    
    fun setEventHandler(handler: (suspend (StreamEvent) -> Unit)?) {
        eventHandler = handler
    }
    
    /**
     * A queued message returns success with its callId before anything is sent, and observers hear
     * of it only when flushPending sends it. If the connected flag is set but the channel is
     * already gone, the call fails with NotConnected.
     */
    fun sendEnvelope(envelope: SmartEnvelope): Result<String> {
        val data = codec.encode(envelope)
        
        if (queueIfNotConnected(data, envelope.callId, envelope)) {
            return Result.success(envelope.callId)
        }

        val channel = this.channel ?: return Result.failure(TransportError.NotConnected())
        
        val result = channel.send(data, envelope.callId)
        result.onSuccess { _ ->
            notifyObservers { it.onTransportDidSend(data, envelope, envelope.callId) }
        }
        
        return result
    }
    
    /**
     * sessionId is set before any previous channel is stopped. That stop clears the pending queue,
     * so messages queued before a restart are dropped.
     */
    fun start(
        transportType: String,
        channelFactory: ITransportChannelFactory?,
        callbackHandler: Handler,
        delegate: ITransportDelegate?,
        sessionId: String,
    ) {
        this.sessionId = sessionId
        if (channel != null) {
            FortunaLogger.trace("TransportService", "Transport already started, stopping previous channel before re-start")
            stop()
        }
        this.delegate = delegate
        val ch = TransportFactory.createChannel(
            transportType = transportType,
            factory = channelFactory,
            codec = codec,
            callbackHandler = callbackHandler
        )
        // The delegate is set and the channel field assigned before connect, so state callbacks
        // raised by connect reach this service and flushPending finds the channel.
        ch.setDelegate(this)
        channel = ch
        ch.connect()
        FortunaLogger.debug("TransportService", "Transport started, type=$transportType")
    }
    
    /**
     * Clearing connected first makes later sends queue instead of using the closing channel.
     * Dropped messages are only counted in a log and never reported to observers.
     */
    fun stop() {
        val pendingCount = lock.withLock {
            connected = false
            val count = pendingMessages.size
            pendingMessages.clear()
            count
        }
        if (pendingCount > 0) {
            FortunaLogger.trace("TransportService", "dropped $pendingCount pending message(s) on stop")
        }
        codec.resetProcessedCallIds()
        // The channel field is nulled only after disconnect, so callbacks raised during disconnect
        // still see the channel.
        channel?.disconnect()
        channel = null
        FortunaLogger.debug("TransportService", "Transport stopped")
    }

    /**
     * Clears only the codec's processed call ids, leaving the channel, the connection flag and the
     * queue untouched.
     */
    fun reset() {
        codec.resetProcessedCallIds()
    }

    /**
     * @return true if queued (connection not ready), false if ready to send immediately
     */
    private fun queueIfNotConnected(data: ByteArray, requestId: String, envelope: SmartEnvelope): Boolean = lock.withLock {
        if (connected) return@withLock false
        pendingMessages.addLast(PendingMessage(data, requestId, envelope))
        FortunaLogger.debug("TransportService", "queued requestId=$requestId (${data.size} bytes), waiting for connection")
        true
    }
    
    /**
     * Duplicates are not filtered, so an observer added twice is notified twice until
     * removeObserver drops every copy.
     */
    fun addObserver(observer: IFortunaTransportObserver) {
        observers.add(WeakReference(observer))
    }
    
    fun removeObserver(observer: IFortunaTransportObserver) {
        // Also prunes references whose observers have been collected.
        observers.removeAll { it.get() == observer || it.get() == null }
    }
    
    fun registerDecoder(decoder: IFortunaPayloadDecoder, kind: String) {
        codec.registerDecoder(decoder, kind)
    }
    
    fun registerPreprocessor(preprocessor: IFortunaPayloadPreprocessor) {
        codec.registerPreprocessor(preprocessor)
    }
    
    /**
     * Runs the action on the caller's thread, then removes cleared references.
     */
    private fun notifyObservers(action: (IFortunaTransportObserver) -> Unit) {
        observers.forEach { ref -> ref.get()?.let(action) }
        observers.removeAll { it.get() == null }
    }

    /**
     * Runs [block] with the trace session id set on the current thread,
     * restoring the previous value afterwards.
     */
    private inline fun withTraceSession(session: String, block: () -> Unit) {
        val previous = FortunaTraceScope.traceLocal.get()
        FortunaTraceScope.traceLocal.set(session)
        try {
            block()
        } finally {
            val holder = FortunaTraceScope.traceLocal
            if (previous == null) {
                holder.remove()
            } else {
                holder.set(previous)
            }
        }
    }

    /**
     * Only a false-to-true transition drains the queue. For example, two sends while DISCONNECTED
     * queue two messages, and the next CONNECTED takes a copy of both, empties the queue, logs
     * pending=2 and flushes them in order. A repeated CONNECTED yields an empty copy, and any
     * other state clears connected, so later sends queue.
     */
    override fun onStateChanged(channel: ITransportChannel, state: TransportState) {
        withTraceSession(sessionId) {
            val pendingCopy: List<PendingMessage>

            lock.withLock {
                val wasConnected = connected
                val nowConnected = state == TransportState.CONNECTED
                connected = nowConnected

                pendingCopy = if (nowConnected && !wasConnected && pendingMessages.isNotEmpty()) {
                    val copy = pendingMessages.toList()
                    pendingMessages.clear()
                    copy
                } else {
                    emptyList()
                }
            }

            when {
                state == TransportState.CONNECTED ->
                    FortunaLogger.info("FTrace", "transport.connected", "pending" to pendingCopy.size)
                state == TransportState.DISCONNECTED ->
                    FortunaLogger.info("FTrace", "transport.disconnected")
            }

            // Observers and the delegate learn of CONNECTED before the did-send callbacks of the
            // flushed messages.
            notifyObservers { it.onTransportStateChanged(state) }
            delegate?.onStateChanged(channel, state)

            // The flush runs outside the lock, so channel.send never holds it.
            if (pendingCopy.isNotEmpty()) {
                flushPending(pendingCopy)
            }
        }
    }

    /**
     * Leaves the connected flag and the queue unchanged; only a state change affects them.
     */
    override fun onError(channel: ITransportChannel, error: TransportError) {
        withTraceSession(sessionId) {
            FortunaLogger.debug("FTrace", "transport.error", "error" to error.message)
            notifyObservers { it.onTransportError(error) }
            delegate?.onError(channel, error)
        }
    }

    override fun onEvent(channel: ITransportChannel, event: StreamEvent) {
        withTraceSession(sessionId) {
            notifyObservers { it.onTransportDidReceiveEvent(event) }
            delegate?.onEvent(channel, event)
        }
    }

    /**
     * Re-send messages queued while not connected.
     * Called when the state changes to CONNECTED.
     */
    private fun flushPending(messages: List<PendingMessage>) {
        FortunaLogger.debug("TransportService", "flushing ${messages.size} pending message(s)")
        val ch = channel ?: return
        for (pending in messages) {
            val result = ch.send(pending.data, pending.requestId)
            result.onSuccess { _ ->
                notifyObservers { obs ->
                    obs.onTransportDidSend(pending.data, pending.envelope, pending.requestId)
                }
            }
            result.onFailure { e ->
                FortunaLogger.trace("TransportService", "flush failed requestId=${pending.requestId}: ${e.message}")
            }
        }
    }

    /**
     * Fail all pending messages.
     * @return number of messages that were dropped
     */
    fun failPending(error: Throwable): Int {
        val pending: List<PendingMessage>
        lock.withLock {
            pending = pendingMessages.toList()
            pendingMessages.clear()
        }
        if (pending.isNotEmpty()) {
            FortunaLogger.trace("TransportService", "failing ${pending.size} pending message(s): ${error.message}")
        }
        return pending.size
    }

    /**
     * Inject raw binary data received from the transport layer.
     * The service decodes the data via codec, then notifies observers.
     *
     * Decoded [StreamEvent] items are forwarded to the [eventHandler] set via
     * [setEventHandler] and to the delegate.
     */
    suspend fun injectReceivedData(data: ByteArray, messageId: String) {
        val events = codec.decode(data, messageId)
        if (events.isEmpty()) {
            // The empty-result trace is emitted only when FortunaAgentic.isInstalled is true.
            if (FortunaAgentic.isInstalled) {
                FortunaLogger.trace("TransportService", "injectReceivedData: no events decoded from ${data.size} bytes")
            }
            return
        }
        FortunaLogger.debug(
            "TransportService",
            "injectReceivedData: decoded ${events.size} event(s) from ${data.size} bytes, types=${events.map { it::class.simpleName }}",
        )

        // The channel and handler are captured once, so a concurrent stop or setEventHandler
        // cannot change them partway through the loop.
        val channelSnapshot = channel
        val handler = eventHandler
        for (event in events) {
            try {
                handler?.invoke(event)
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                FortunaLogger.error("TransportService", "onMessageReceived failed: ${t.message}", t)
            }
            notifyObservers { it.onTransportDidReceiveEvent(event) }
            // Delegate forwarding needs a non-null channel, so with no channel the delegate is
            // skipped while the handler and observers still run.
            if (channelSnapshot != null) {
                delegate?.onEvent(channelSnapshot, event)
            }
        }
    }

    companion object
}
