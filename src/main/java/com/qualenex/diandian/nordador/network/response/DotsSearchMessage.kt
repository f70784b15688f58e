/*
 * Describes the message inside a search hit, with session and sender ids, a timestamp, version
 * counters and its payload info.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so JSON lacking a key yields an empty string, zero or a null msgInfo.
 */
@Keep
data class DotsSearchMessage(
    @SerializedName("session_id")
    val sessionId: String = "",
    @SerializedName("msg_id")
    val msgId: String = "",
    @SerializedName("timestamp")
    val timestamp: Long = 0L,
    @SerializedName("sender_id")
    val senderId: String = "",
    @SerializedName("msg_info")
    val msgInfo: DotsSearchMsgInfo? = null,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("current_version")
    val currentVersion: Int = 0,
    @SerializedName("max_version")
    val maxVersion: Int = 0,
    @SerializedName("reply_to")
    val replyTo: String = "",
    @SerializedName("total")
    val total: Int = 0
)
