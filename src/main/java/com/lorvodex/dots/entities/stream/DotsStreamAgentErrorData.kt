/*
 * Gson fills this stream error message from snake_case or camelCase keys, defaulting absent
 * strings to empty and objects to null. Beyond the ids it shares with the end message, it carries
 * a sender id, a content payload and an error extension, and reports its session through
 * DotsStreamAgentData.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.content.DotsContentPayload

data class DotsStreamAgentErrorData(
    @SerializedName(value = "msg_id", alternate = ["msgId"])
    val msgId: String = "",
    @SerializedName(value = "session_id", alternate = ["sessionId"])
    val sessionId: String = "",
    @SerializedName(value = "sender_id", alternate = ["senderId"])
    val senderId: String = "",
    @SerializedName(value = "reply_to", alternate = ["replyTo"])
    val replyTo: String = "",
    @SerializedName(value = "payload")
    val payload: DotsContentPayload? = null,
    @SerializedName(value = "extension")
    val extension: DotsStreamErrorExtension? = null
) : DotsStreamAgentData {

    /** 会话ID 取自 session_id */
    override val msgSessionId: String?
        get() = this.sessionId

}
