/*
 * Gson-mapped stream payload naming a session, a message, the message replied to, and optional
 * free-form extra values.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamUserInteractData(
        @SerializedName("session_id")
        val sessionId: String = "",
        @SerializedName("msg_id")
        val msgId: String = "",
        @SerializedName("reply_to")
        val replyTo: String = "",
        @SerializedName("extra")
        val extra: Map<String, Any>? = null
)
