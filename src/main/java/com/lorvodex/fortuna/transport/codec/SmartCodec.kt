/*
 * Turns raw received bytes into StreamEvent lists and turns outgoing SmartEnvelope objects back
 * into bytes, with SmartMessageParser doing the actual parsing and serializing for both
 * directions. decode parses one envelope, drops it if its callId was already seen, logs a
 * smart_version other than "1.0", converts it to events and stamps each event with a
 * PayloadContext. Seen callIds live in processedCallIds, a set shared across decode calls that
 * keeps at most 128 entries until resetProcessedCallIds empties it. Decoders, preprocessors and
 * the error listener are handed to the parser or passed into its calls.
 */
package com.lorvodex.fortuna.transport.codec

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.IFortunaPayloadDecoder
import com.lorvodex.fortuna.smart.IFortunaPayloadPreprocessor
import com.lorvodex.fortuna.smart.PayloadContext
import com.lorvodex.fortuna.smart.SmartEnvelope
import com.lorvodex.fortuna.smart.SmartMessageParser
import com.lorvodex.robust.PatchProxy
import java.util.UUID

/**
 * SmartCodec 负责将 Envelope 数据解码为 StreamEvent 以及反向编码
 * 支持去重 callId、版本校验与 payload 预处理链路
 */
class SmartCodec {
    /**
     * LONG_OR_DOUBLE makes untyped JSON numbers come out as Long when they are whole and Double
     * otherwise, instead of Gson's default of always Double.
     */
    private val gson: Gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()
    private val parser = SmartMessageParser(gson)
    /**
     * A LinkedHashSet keeps insertion order, so the first element its iterator returns is always
     * the oldest recorded callId; isDuplicateCallId relies on this to evict entries.
     */
    private val processedCallIds = LinkedHashSet<String>(256)

    /**
     * Marked volatile so that a listener set from another thread is seen by the next decode call.
     */
    @Volatile
    private var errorListener: ((String?, Throwable) -> Unit)? = null

    /**
     * 将原始数据解码为 StreamEvent 列表
     */
    fun decode(data: ByteArray, sessionId: String): List<StreamEvent> {
        val result = PatchProxy.proxy2Para(data, sessionId, this, SmartCodec::class.java, 68904)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as List<StreamEvent>
        }
        // Read once, before parsing, so every event from this envelope gets the same
        // System.nanoTime() value in its PayloadContext.
        val nowRootMs = System.nanoTime()
        // If the parser returns null, decode returns an empty list; the current error listener is
        // passed in so the parser can report problems through it.
        val envelope = parser.parseEnvelope(data, errorListener) ?: return emptyList()
        // isDuplicateCallId also records a new callId, so the first envelope with a given id is
        // decoded and any later one is dropped.
        if (isDuplicateCallId(envelope.callId)) {
            FortunaLogger.trace("SmartCodec", "duplicate callId=" + envelope.callId + ", dropping")
            return emptyList()
        }
        val smartVersion = envelope.smartVersion
        // A null or blank version is accepted without a log; a mismatch is only logged and
        // decoding carries on.
        if (!smartVersion.isNullOrBlank() && smartVersion != "1.0") {
            FortunaLogger.trace("SmartCodec", "smart_version mismatch: local=1.0, server=" + smartVersion + ", callId=" + envelope.callId)
        }
        val events = parser.toStreamEvents(envelope, sessionId)
        for (streamEvent in events) {
            // Each event gets its own id, the first 8 characters of a random UUID string, but all
            // events share the envelope's callId and timestamp.
            val ctxId = UUID.randomUUID().toString().take(8)
            streamEvent.payloadContext = PayloadContext(ctxId, envelope.callId, nowRootMs)
        }
        FortunaLogger.debug("FTrace", "codec.decoded", "callId" to envelope.callId, "events" to events.size)
        return events
    }

    /**
     * 将 SmartEnvelope 编码为待发送的字节数据
     */
    fun encode(envelope: SmartEnvelope): ByteArray {
        val result = PatchProxy.proxy1Para(envelope, this, SmartCodec::class.java, 68903)
        if (result.isSupported) {
            return result.result as ByteArray
        }
        return parser.serialize(envelope)
    }

    /**
     * 注册自定义 payload 解码器
     */
    fun registerDecoder(decoder: IFortunaPayloadDecoder, kind: String) {
        if (PatchProxy.proxyVoid2Para(decoder, kind, this, SmartCodec::class.java, 68910)) {
            return
        }
        parser.registerDecoder(decoder, kind)
    }

    /**
     * 注册 payload 预处理器
     */
    fun registerPreprocessor(preprocessor: IFortunaPayloadPreprocessor) {
        if (PatchProxy.proxyVoid1Para(preprocessor, this, SmartCodec::class.java, 68912)) {
            return
        }
        parser.addPreprocessor(preprocessor)
    }

    /**
     * 清理已处理的 callId 缓存
     */
    fun resetProcessedCallIds() {
        if (PatchProxy.proxyVoid0Para(this, SmartCodec::class.java, 68907)) {
            return
        }
        processedCallIds.clear()
    }

    /**
     * 设置解析告警回调
     */
    fun setErrorListener(listener: ((String?, Throwable) -> Unit)?) {
        this.errorListener = listener
    }

    /**
     * A null or empty callId returns false and is never stored, so such envelopes are never
     * treated as duplicates. Example: with 128 ids stored, a new 129th id brings the size to 129,
     * one pass of the loop removes the oldest, and the size is back to 128.
     */
    private fun isDuplicateCallId(callId: String?): Boolean {
        val result = PatchProxy.proxy1Para(callId, this, SmartCodec::class.java, 68905)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (callId.isNullOrEmpty()) {
            return false
        }
        if (processedCallIds.contains(callId)) {
            return true
        }
        processedCallIds.add(callId)
        // 超过上限时淘汰最早记录的 callId
        while (processedCallIds.size > 128) {
            val iterator = processedCallIds.iterator()
            iterator.next()
            iterator.remove()
        }
        return false
    }

    companion object
}
