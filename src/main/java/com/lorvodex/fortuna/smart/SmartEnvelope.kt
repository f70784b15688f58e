package com.lorvodex.fortuna.smart

import com.google.gson.annotations.SerializedName

/**
 * SMART 协议 Envelope。
 */
data class SmartEnvelope(
    @SerializedName("call_id")
    val callId: String,
    @SerializedName("session_id")
    val sessionId: String? = null,
    val ts: Long = System.currentTimeMillis(),
    /** 消息语义类型。 */
    val type: String,
    @SerializedName("smart_version")
    val smartVersion: String? = FortunaConstants.SMART_VERSION,
    val payload: SmartPayload
)
