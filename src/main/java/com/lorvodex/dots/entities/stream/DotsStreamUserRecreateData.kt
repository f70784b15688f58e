/*
 * Gson-mapped stream payload with a session, a message, the message replied to, a source and
 * optional extras.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson's no-arg construction leaves absent keys empty or null.
 */
data class DotsStreamUserRecreateData(
        @SerializedName("session_id")
        val sessionId: String = "",
        @SerializedName("msg_id")
        val msgId: String = "",
        @SerializedName("reply_to")
        val replyTo: String = "",
        @SerializedName("source")
        val source: String = "",
        @SerializedName("extra")
        val extra: Map<String, Any>? = null
)
