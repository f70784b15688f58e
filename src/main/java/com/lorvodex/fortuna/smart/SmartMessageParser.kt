/*
 * Turns UTF-8 JSON bytes into a SmartEnvelope, and envelopes into StreamEvent lists. parseEnvelope
 * first validates the raw map with the schema validator. It then runs the payload through the
 * preprocessor chain, tries the decoder registered for the payload kind, and falls back to Gson
 * when no decoder gives a result. The decoder and preprocessor collections are shared, mutable
 * state that parsing reads on each call. toStreamEvents dispatches on the envelope type and kind,
 * and returns an empty list for anything it does not recognise.
 */
package com.lorvodex.fortuna.smart

import com.google.gson.Gson
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.validation.SmartSchemaValidator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Smart 消息解析器：JSON → SmartEnvelope → StreamEvent。
 *
 * 解析流程：
 * 1. Schema 校验
 * 2. 预处理器链（可选）
 * 3. 注册的 Decoder 解码 data → typed DTO（可选）
 * 4. Gson 反序列化为泛型 SmartEnvelope（兜底）
 *
 * 错误处理：preprocess 抛异常或返回 null 皆上报 exceptionHandler。
 */
class SmartMessageParser(
    private val gson: Gson = Gson(),
    private val schemaValidator: SmartSchemaValidator = SmartSchemaValidator(),
) {

    /**
     * Keyed by payload kind; registering the same kind again replaces the earlier decoder.
     */
    private val decoders = ConcurrentHashMap<String, IFortunaPayloadDecoder>()
    private val preprocessors = CopyOnWriteArrayList<IFortunaPayloadPreprocessor>()

    /**
     * 注册特定 kind 的解码器。
     * 同时注册对应的 data schema 校验。
     */
    fun registerDecoder(decoder: IFortunaPayloadDecoder, kind: String) {
        decoders[kind] = decoder
        // A data schema is registered with the validator only when the decoder supplies one, so
        // later parses of that kind are also checked against it.
        decoder.dataSchema?.let { schemaValidator.registerSchema(it, kind) }
    }

    /**
     * 添加 payload 预处理器（插入到链首）。
     */
    fun addPreprocessor(preprocessor: IFortunaPayloadPreprocessor) {
        // Inserting at index 0 makes the newest preprocessor run first: add A, then B, and the
        // chain runs B then A.
        preprocessors.add(0, preprocessor)
    }

    /**
     * 将 JSON 字节数组解析为 SmartEnvelope。
     *
     * 流程：
     * 1. 顶层 Schema 校验
     * 2. preprocessors 链处理 payload
     * 3. Decoder 解码 data → typed DTO
     * 4. Gson 反序列化为泛型 Envelope（兜底）
     *
     * @param exceptionHandler 非 null 时隔离错误上报（不抛出）
     */
    fun parseEnvelope(
        data: ByteArray,
        exceptionHandler: ((callId: String?, e: Throwable) -> Unit)? = null,
    ): SmartEnvelope? {
        // Declared outside the try so the catch block can report the call id, which stays null if
        // parsing fails before it is read.
        var callId: String? = null
        return try {
            val jsonString = String(data, Charsets.UTF_8)
            // If the parsed value is not a map, this returns null without calling the handler;
            // Gson parse errors go to the catch below.
            val rawMap = gson.fromJson(jsonString, Map::class.java) as? Map<String, Any?>
                ?: return null

            callId = rawMap["call_id"] as? String
            val type = rawMap["type"] as? String
            val payloadMap = rawMap["payload"] as? Map<String, Any?>
            val kind = payloadMap?.get("kind") as? String

            // 顶层 Schema 校验
            val error = schemaValidator.validate(rawMap, payloadMap, type ?: "", kind)
            if (error != null) {
                FortunaLogger.trace("SmartMessageParser", "Schema validation failed: $error")
                exceptionHandler?.invoke(callId, SchemaValidationException(error))
                return null
            }

            // A payload that passed validation but is absent gives null without any report.
            if (payloadMap == null) return null

            // 经过预处理器链（拒绝或异常时上报）
            val processedPayloadMap = applyPreprocessors(payloadMap, callId, exceptionHandler)
                ?: return null

            // 尝试用注册的 decoder 解码特定 kind 的 data
            val decodedKind = processedPayloadMap["kind"] as? String
            if (decodedKind != null) {
                val decoder = decoders[decodedKind]
                if (decoder != null) {
                    // If the decoder returns null, control falls through to the generic Gson path
                    // instead of failing.
                    val decoded = decoder.decodePayload(processedPayloadMap)
                    if (decoded != null) {
                        // 用 decoder 结果构造 SmartEnvelope
                        val ts = (rawMap["ts"] as? Number)?.toLong() ?: System.currentTimeMillis()
                        return SmartEnvelope(
                            callId = callId ?: "",
                            ts = ts,
                            type = type ?: "",
                            payload = decoded,
                        )
                    }
                }
            }

            // 兜底：Gson 泛型解码（已预处理后）
            val preprocessedJson = gson.toJson(rawMap + ("payload" to processedPayloadMap))
            gson.fromJson(preprocessedJson, SmartEnvelope::class.java)
        } catch (e: Exception) {
            // Catches any Exception, including Gson failures during the fallback, and reports it
            // only when a handler is given.
            exceptionHandler?.invoke(callId, e)
            null
        }
    }

    /**
     * 将 SmartEnvelope 序列化为 JSON 字节数组。
     */
    fun serialize(envelope: SmartEnvelope): ByteArray {
        // Gson skips transient fields, so payloadContext on SmartPayload is not written.
        val json = gson.toJson(envelope)
        return json.toByteArray(Charsets.UTF_8)
    }

    /**
     * 将 SmartEnvelope 转换为一个或多个 StreamEvent。
     *
     * 对 SMART_CALL：
     * - TOOL_CALL → ToolCallStart
     * - APPEND_TEXT → TokenDelta（带 done 标记）
     * - 其他 kind → SurfaceCommand
     *
     * 对 SMART_RESULT：
     * - TOOL_CALL 完成 → ToolCallResult
     * - INTENT_FINISH → Complete
     */
    fun toStreamEvents(envelope: SmartEnvelope, sessionId: String): List<StreamEvent> {
        // The type must equal one of the two constants exactly; any other value gives an empty
        // list.
        return when (envelope.type) {
            SmartMessageType.SMART_CALL -> mapCallEvents(envelope, sessionId)
            SmartMessageType.SMART_RESULT -> mapResultEvents(envelope, sessionId)
            else -> emptyList()
        }
    }

    // --- Private mapping ---

    private fun mapCallEvents(envelope: SmartEnvelope, sessionId: String): List<StreamEvent> {
        val kind = envelope.payload.kind
        // Null data yields no events for any call kind, including surface commands.
        val data = envelope.payload.data ?: return emptyList()
        return when (kind) {
            "TOOL_CALL" -> {
                val toolName = data["name"] as? String ?: return emptyList()
                val argsJson = toJsonOrEmpty(data["args"])
                // Without an explicit tool_call_id, the envelope's call id identifies the tool
                // call.
                val toolCallId = data["tool_call_id"] as? String ?: envelope.callId
                listOf(StreamEvent.ToolCallStart(
                    sessionId = sessionId,
                    toolCallId = toolCallId,
                    toolName = toolName,
                    argsJson = argsJson,
                ))
            }
            "APPEND_TEXT" -> {
                val text = data["text"] as? String ?: ""
                val seq = (data["seq"] as? Number)?.toInt() ?: 0
                // A missing seq defaults to 0 and so counts as the first chunk; seq 3.0 from Gson
                // becomes 3 and is not first.
                val isFirstChunk = seq == 0
                val streamId = data["stream_id"] as? String
                val done = data["done"] as? Boolean ?: false

                val events = mutableListOf<StreamEvent>()
                events.add(StreamEvent.TokenDelta(
                    sessionId = sessionId,
                    delta = text,
                    isFirst = isFirstChunk,
                    streamId = streamId,
                    seq = seq,
                    done = done,
                ))
                // A Complete event follows the delta only when done is true and data carries an
                // error map; done without error emits just the delta.
                if (done) {
                    val error = data["error"] as? Map<String, Any?>
                    if (error != null) {
                        events.add(StreamEvent.Complete(
                            sessionId = sessionId,
                            reason = "error",
                            errorMsg = error["message"] as? String,
                        ))
                    }
                }
                events
            }
            else -> {
                // The raw kind string becomes the command type, and the data map is passed through
                // unchanged.
                listOf(StreamEvent.SurfaceCommand(
                    sessionId = sessionId,
                    commandType = kind,
                    payloadData = data,
                ))
            }
        }
    }

    private fun mapResultEvents(envelope: SmartEnvelope, sessionId: String): List<StreamEvent> {
        val kind = envelope.payload.kind
        val data = envelope.payload.data
        val status = envelope.payload.status
        val error = envelope.payload.error

        return when (kind) {
            "TOOL_CALL" -> {
                // This uses the envelope's call id, not a tool_call_id from data, and it is an
                // error only when status is exactly "error".
                listOf(StreamEvent.ToolCallResult(
                    sessionId = sessionId,
                    toolCallId = envelope.callId,
                    resultJson = toJsonOrEmpty(data),
                    isError = status == "error",
                ))
            }
            "INTENT_FINISH" -> {
                // With no status the reason is "finished"; an error with code E1 and message
                // timeout gives "[E1] timeout".
                val reason = status ?: "finished"
                val msg = error?.let { "[${it.code}] ${it.message}" }
                listOf(
                    StreamEvent.Complete(
                        sessionId = sessionId,
                        reason = reason,
                        errorMsg = msg,
                    )
                )
            }
            else -> emptyList()
        }
    }

    /**
     * 依次应用已注册的预处理器。
     * 任一处理器抛出异常或返回 null 即中止并返回 null。
     */
    private fun applyPreprocessors(
        payloadMap: Map<String, Any?>,
        callId: String?,
        exceptionHandler: ((callId: String?, e: Throwable) -> Unit)?,
    ): Map<String, Any?>? {
        // With no preprocessors, the original map is returned as is.
        if (preprocessors.isEmpty()) return payloadMap
        var current = payloadMap
        // Iterating a CopyOnWriteArrayList walks a snapshot, so preprocessors added during a parse
        // do not affect it.
        for (processor in preprocessors) {
            current = try {
                processor.preprocess(current)
            } catch (e: Throwable) {
                exceptionHandler?.invoke(callId, e)
                return null
            } ?: run {
                exceptionHandler?.invoke(
                    callId,
                    PreprocessorRejectedException(processor::class.java.simpleName),
                )
                return null
            }
        }
        return current
    }

    private fun toJsonOrEmpty(value: Any?): String {
        return try {
            // Gson renders a null value as the text null, so "{}" is used only when serialization
            // throws.
            gson.toJson(value) ?: "{}"
        } catch (_: Exception) {
            "{}"
        }
    }

    companion object
}
