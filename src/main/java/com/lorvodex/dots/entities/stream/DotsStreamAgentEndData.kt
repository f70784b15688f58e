/*
 * Gson fills this stream end message from snake_case or camelCase keys, leaving empty strings or
 * null for absent ones. The session reaches callers through DotsStreamAgentData, and the
 * extension's string flag becomes a Boolean.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamAgentEndData(
    @SerializedName(value = "msg_id", alternate = ["msgId"])
    val msgId: String = "",
    @SerializedName(value = "session_id", alternate = ["sessionId"])
    val sessionId: String = "",
    @SerializedName(value = "reply_to", alternate = ["replyTo"])
    val replyTo: String = "",
    @SerializedName(value = "finish_reason", alternate = ["finishReason"])
    val finishReason: String = "",
    @SerializedName(value = "guide_actions", alternate = ["guideActions"])
    val guideActions: List<DotsStreamGuideAction>? = null,
    @SerializedName(value = "extension")
    val extension: DotsStreamAgentEndExtension? = null
) : DotsStreamAgentData {

    /**
     * 会话ID 取自 session_id
     */
    override val msgSessionId: String?
        get() = this.sessionId

    /**
     * 跳过引导词请求
     */
    val shouldSkipGuideWordsRequest: Boolean
        get() = extension?.skipGuideWordsRequest == VALUE_TRUE

    companion object {
        /**
         * These are the known finishReason values, but the field stays a free string, so other
         * values are not rejected.
         */
        const val FINISH_REASON_STOP: String = "stop"
        const val FINISH_REASON_CANCEL: String = "cancel"
        const val FINISH_REASON_CONTENT_FILTER: String = "content_filter"

        /**
         * The comparison is exact, so "True", "1" or a missing extension all make
         * shouldSkipGuideWordsRequest false.
         */
        private const val VALUE_TRUE = "true"
    }
}
