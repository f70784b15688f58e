/*
 * Builds JSON strings with Gson for mock downstream stream frames and mock send responses. A
 * stream response starts from a deep copy of a template frame. Routing fields are overwritten at
 * both the top level and in data, and sender and timestamp are filled in only when missing. msg_id
 * gets the replyTo prefix, and a version tag can be put on the first markdown text. End frames and
 * send responses are built from scratch.
 */
package com.lorvodex.dots.data.transceiver.mock

import com.google.gson.JsonObject
import com.lorvodex.dots.entities.stream.DotsStreamMessageType

/**
 * Mock 下行 JSON 构造器。
 *
 * 约定：
 * - 构造下行时按需加上 `replyTo_` 前缀作为 data.msg_id
 */
internal object DotsMockDataFactory {

    private const val SENDER_ID_AGENT = "mock_agent"

    /**
     * 构造 agent_stream_response 下行 JSON。
     *
     * @param template 下行模板（只读，内部会 deepCopy）
     * @param biz    回写到顶层 `biz`
     * @param replyTo 原消息 id，写入顶层与 data 的 `reply_to`
     * @param sessionId 会话 id
     * @param requestId 下行 request_id
     */
    fun buildAgentStreamResponse(
        template: JsonObject,
        biz: String,
        replyTo: String,
        sessionId: String,
        requestId: String,
        /** 为空 / null 表示不加标记 */
        versionTag: String? = null
    ): BuiltDownFrame {
        // The copy keeps the template unchanged, so repeated calls with one template never stack
        // replyTo prefixes on msg_id or leak fields from earlier calls.
        val frame = template.deepCopy()
        frame.addProperty("request_id", requestId)
        frame.addProperty("biz", biz)
        frame.addProperty("reply_to", replyTo)

        // When data is missing or is not an object, a new empty object is attached under "data".
        val data = (frame.get("data") as? JsonObject) ?: JsonObject().also {
            frame.add("data", it)
        }
        data.addProperty("reply_to", replyTo)
        data.addProperty("session_id", sessionId)
        // Values already in the template win for sender_id and timestamp; only absent keys are
        // filled.
        if (!data.has("sender_id")) data.addProperty("sender_id", SENDER_ID_AGENT)
        if (!data.has("timestamp")) data.addProperty("timestamp", System.currentTimeMillis().toString())

        // A missing msg_id yields ""; a msg_id that is a JSON object or array would make asString
        // throw.
        val rawMsgId = data.get("msg_id")?.asString.orEmpty()
        // Example: replyTo "u1" and msg_id "m7" give "u1_m7". An empty msg_id leaves the field as
        // it is, and agentMsgId is "".
        val finalMsgId = if (rawMsgId.isNotEmpty()) "${replyTo}_${rawMsgId}" else ""
        if (rawMsgId.isNotEmpty()) {
            data.addProperty("msg_id", finalMsgId)
        }

        // The && short-circuits, so injection is attempted only for a non-empty tag.
        val injected = !versionTag.isNullOrEmpty() &&
            tryInjectVersionTagOnFirstMarkdown(data, versionTag)

        return BuiltDownFrame(
            json = frame.toString(),
            agentMsgId = finalMsgId,
            versionTagInjected = injected
        )
    }

    /**
     * 便捷重载：仅返回 JSON 字符串，不加版本标记。
     */
    fun buildAgentStreamResponseJson(
        template: JsonObject,
        biz: String,
        replyTo: String,
        sessionId: String,
        requestId: String
    ): String = buildAgentStreamResponse(template, biz, replyTo, sessionId, requestId).json

    /**
     * 构造 agent_stream_end 下行 JSON。
     */
    fun buildAgentStreamEndJson(
        biz: String,
        replyTo: String,
        seq: Int,
        msgId: String,
        sessionId: String,
        requestId: String,
        finishReason: String = "stop"
    ): String {
        val payload = JsonObject().apply {
            addProperty("msg_id", msgId)
            addProperty("session_id", sessionId)
            addProperty("reply_to", replyTo)
            addProperty("finish_reason", finishReason)
        }
        val frame = JsonObject().apply {
            addProperty("request_id", requestId)
            // Unlike the stream response, where type comes only from the template, the end frame
            // sets type itself and takes seq from the caller.
            addProperty("type", DotsStreamMessageType.AGENT_STREAM_END.value)
            addProperty("biz", biz)
            addProperty("reply_to", replyTo)
            addProperty("seq", seq)
            add("data", payload)
        }
        return frame.toString()
    }

    /**
     * Success shape is code 0 with an empty msg. data echoes the given msgId and the current epoch
     * millis as a string.
     */
    fun buildUserSendResponseJson(msgId: String): String {
        val resp = JsonObject().apply {
            addProperty("code", 0)
            addProperty("msg", "")
            add("data", JsonObject().apply {
                addProperty("msg_id", msgId)
                addProperty("timestamp", System.currentTimeMillis().toString())
            })
        }
        return resp.toString()
    }

    fun buildEmptySuccessJson(): String {
        return JsonObject().apply {
            addProperty("code", 0)
            addProperty("msg", "")
        }.toString()
    }

    /**
     * 找 `data.payload.content.elements[]` 里**第一条 markdown 元素**的 `text` 字段，在其前面
     * 加上 `[tag] ` 前缀。
     */
    private fun tryInjectVersionTagOnFirstMarkdown(data: JsonObject, tag: String): Boolean {
        // Returns false when payload or content is absent. A payload that exists but is not an
        // object would fail the cast inside getAsJsonObject.
        val content = data.getAsJsonObject("payload")
            ?.getAsJsonObject("content") ?: return false
        val elements = content.getAsJsonArray("elements") ?: return false
        for (i in 0 until elements.size()) {
            // Non-object entries and non-markdown entries are skipped, as are markdown entries
            // without a markdown object or text.
            val elem = elements[i] as? JsonObject ?: continue
            val type = elem.get("element_type")?.asString
            if (type != "markdown") continue
            val markdowns = elem.getAsJsonObject("markdown") ?: continue
            val originText = markdowns.get("text")?.asString ?: continue
            // Example: tag "v2" and text "Hi" become "[v2] Hi". Only the first qualifying element
            // is changed.
            markdowns.addProperty("text", "[$tag] $originText")
            return true
        }
        return false
    }
}
