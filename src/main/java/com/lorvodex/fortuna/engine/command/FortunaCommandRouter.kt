/*
 * Turns each stream event into a command kind and a SmartEnvelope, finds a handler for that kind
 * and runs it through the command pipeline. dispatch gets the pair from buildEnvelope and copies
 * the event's payloadContext onto the envelope. It then asks the session registry first and the
 * optional fallback registry second. If neither knows the kind, it logs it and passes the kind and
 * session ID to onUnhandled. Otherwise it builds a FortunaCommandContext, with the session read
 * from the engine at that moment.
 */
package com.lorvodex.fortuna.engine.command

import com.google.gson.Gson
import com.lorvodex.fortuna.engine.IFortunaEngineInternal
import com.lorvodex.fortuna.engine.pipeline.FortunaCommandPipeline
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.SmartEnvelope
import com.lorvodex.fortuna.smart.SmartPayload

/**
 * ## 指令路由器
 *
 * 将 [StreamEvent] 指令应用到引擎中，根据指令 kind 从注册表中找到匹配的 Handler。
 *
 * ### 路由策略
 *
 * 1. 首先从 **会话注册表** 中查找 Handler
 * 2. 会话注册表没有则从 **内建注册表** 中查找（引擎内建指令）
 * 3. 找到匹配的 Handler 后触发执行
 * 4. 未找到 Handler 时记录日志并触发未处理回调
 */
class FortunaCommandRouter(
    /** 会话内指令注册表 */
    val sessionRegistry: IFortunaCommandRegistry,
    /** 内建指令注册表（引擎默认指令） */
    private val fallbackRegistry: IFortunaCommandRegistry?,
    /** 指令执行管线 */
    private val commandPipeline: FortunaCommandPipeline,
    /** 指令未找到回调 */
    private val onUnhandled: ((String, String?) -> Unit)?,
) {

    /**
     * 分发指令 — 从注册表查找 Handler 并执行。
     *
     * @param event 流式事件
     * @param engine 引擎实例
     * @param injected 是否由外部注入（而非模型生成）
     */
    suspend fun dispatch(event: StreamEvent, engine: IFortunaEngineInternal, injected: Boolean = false) {
        // 1. 转换 kind 标识和 SmartEnvelope
        val (kind, envelope) = buildEnvelope(event, engine.sessionId)

        // Set once here for every event type rather than in each buildEnvelope branch.
        envelope.payload.payloadContext = event.payloadContext

        // 2. 查找注册表：会话注册表 → 内建注册表
        val handler = sessionRegistry.findHandler(kind) ?: fallbackRegistry?.findHandler(kind)

        // A session registry entry shadows a fallback entry for the same kind; when both miss, the
        // command is dropped after the optional unhandled callback.
        if (handler == null) {
            FortunaLogger.trace("FTrace", "command.not_found", "kind" to kind)
            onUnhandled?.invoke(kind, engine.sessionId)
            return
        }

        // 3. APPEND_TEXT 不记录 dispatch 日志
        if (kind != "APPEND_TEXT") {
            // Token deltas are skipped here because one arrives for each streamed text fragment.
            FortunaLogger.debug("FTrace", "command.dispatch", "kind" to kind, "handler" to handler::class.simpleName)
        }

        // 4. 构造上下文并通过管线执行
        val context = FortunaCommandContext(
            envelope = envelope,
            kind = kind,
            engine = engine,
            session = engine.session,
            injected = injected
        )

        // The handler is found here and passed in, so the pipeline does not look it up again.
        commandPipeline.execute(context, handler)
    }

    /**
     * 将 JSON 字符串解析为 Map。
     */
    private fun parseArgs(argsJson: String): Map<String, Any?> {
        // Gson maps a JSON object to a map whose numbers become Double, so {"a":1} yields a=1.0.
        // An empty string parses to null and fails the safe cast, which gives an empty map.
        return try {
            @Suppress("UNCHECKED_CAST")
            Gson().fromJson(argsJson, Map::class.java) as? Map<String, Any?> ?: emptyMap()
        } catch (e: Exception) {
            // Malformed JSON or a JSON array gives empty args instead of failing the dispatch.
            emptyMap()
        }
    }

    /**
     * 将 StreamEvent 转换为 (kind, SmartEnvelope) 对。
     *
     * @param event 流式事件
     * @param sessionId 会话 ID
     * @return Pair<kind, SmartEnvelope>
     */
    private fun buildEnvelope(event: StreamEvent, sessionId: String): Pair<String, SmartEnvelope> = when (event) {
        is StreamEvent.TokenDelta -> {
            val kind = "APPEND_TEXT"
            // Every delta in a session shares the call ID token_<sessionId>, so only seq,
            // stream_id and done in the data tell the deltas apart.
            kind to SmartEnvelope(
                callId = "token_${sessionId}",
                type = "SMART_CALL",
                payload = SmartPayload(
                    kind = kind,
                    data = mapOf(
                        "text" to event.delta,
                        "isFirst" to event.isFirst,
                        "session_id" to event.sessionId,
                        "stream_id" to event.streamId,
                        "seq" to event.seq,
                        "done" to event.done
                    )
                ),
            )
        }

        is StreamEvent.ToolCallStart -> {
            // The start and the result of a tool call share the TOOL_CALL kind and the toolCallId,
            // so one handler gets both and tells them apart by SMART_CALL versus SMART_RESULT.
            val kind = "TOOL_CALL"
            kind to SmartEnvelope(
                callId = event.toolCallId,
                type = "SMART_CALL",
                payload = SmartPayload(
                    kind = kind,
                    data = mapOf(
                        "name" to event.toolName,
                        "args" to parseArgs(event.argsJson),
                        "session_id" to event.sessionId
                    )
                ),
            )
        }

        is StreamEvent.ToolCallResult -> {
            // The status is "error" when isError is true and "success" otherwise; the raw result
            // JSON is passed on without parsing.
            val kind = "TOOL_CALL"
            kind to SmartEnvelope(
                callId = event.toolCallId,
                type = "SMART_RESULT",
                payload = SmartPayload(
                    kind = kind,
                    data = mapOf(
                        "result" to event.resultJson,
                        "session_id" to event.sessionId
                    ),
                    status = if (event.isError) "error" else "success"
                ),
            )
        }

        is StreamEvent.SurfaceCommand -> {
            // The kind comes from the event itself, so any registered custom kind can be reached
            // this way.
            val kind = event.commandType
            kind to SmartEnvelope(
                callId = "surface_${sessionId}",
                type = "SMART_CALL",
                payload = SmartPayload(
                    kind = kind,
                    data = event.payloadData
                ),
            )
        }

        is StreamEvent.Complete -> {
            // The status depends only on whether errorMsg is non-null, whatever the reason.
            val kind = "INTENT_FINISH"
            kind to SmartEnvelope(
                callId = "finish_${sessionId}",
                type = "SMART_RESULT",
                payload = SmartPayload(
                    kind = kind,
                    data = mapOf(
                        "reason" to event.reason,
                        "error_message" to event.errorMsg,
                        "session_id" to event.sessionId
                    ),
                    status = if (event.errorMsg != null) "error" else "success"
                ),
            )
        }
    }
}
