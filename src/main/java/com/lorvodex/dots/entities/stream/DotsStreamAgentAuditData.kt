/*
 * Holds one audit event from an agent stream, read by Gson under either snake_case or camelCase
 * names for multi-word keys. Missing fields keep their defaults: empty strings, false, or a null
 * payload. Callers test the action string against the companion constants through the two
 * predicates.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.content.DotsContentPayload

data class DotsStreamAgentAuditData(
    @SerializedName("msg_id", alternate = ["msgId"]) val msgId: String = "",
    @SerializedName("session_id", alternate = ["sessionId"]) val sessionId: String = "",
    @SerializedName("reply_to", alternate = ["replyTo"]) val replyTo: String = "",
    @SerializedName("action") val action: String = "",
    @SerializedName("timestamp") val timestamp: String = "",
    @SerializedName("sender_id", alternate = ["senderId"]) val senderId: String = "",
    @SerializedName("payload") val payload: DotsContentPayload? = null,
    @SerializedName("is_async_action") val isAsyncAction: Boolean = false
) : DotsStreamAgentData {
    override val msgSessionId: String?
        get() = this.sessionId

    /**
     * This is an exact string match, so an action of block_turn returns false here.
     */
    fun isBlock(): Boolean {
        return this.action == ACTION_BLOCK
    }

    fun isLinkDowngrade(): Boolean {
        return this.action == ACTION_LINK_DOWNGRADE
    }

    companion object {
        const val ACTION_BLOCK = "block"
        const val ACTION_BLOCK_TURN = "block_turn"
        const val ACTION_LINK_DOWNGRADE = "link_downgrade"
    }
}
