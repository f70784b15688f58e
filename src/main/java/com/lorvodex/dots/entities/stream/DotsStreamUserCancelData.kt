/*
 * Maps the session_id, msg_id, reply_to and source JSON keys to strings, plus an optional extra
 * map.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * When Gson reads extra, every JSON number arrives as a Double.
 */
data class DotsStreamUserCancelData(
    @SerializedName("session_id") val sessionId: String = "",
    @SerializedName("msg_id") val msgId: String = "",
    @SerializedName("reply_to") val replyTo: String = "",
    @SerializedName("source") val source: String = "",
    @SerializedName("extra") val extra: Map<String, Any>? = null
)
