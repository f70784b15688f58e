package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * 会话信息
 */
data class DotsStreamSessionInfo(
    @SerializedName("session_id") val sessionId: String = "",
    @SerializedName("service_id") val serviceId: String = "",
    @SerializedName("agent_info") val agentInfo: DotsStreamSender? = null
)
