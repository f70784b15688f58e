/*
 * Gson-mapped stream send request pairing a request id and session with a nested input payload, a
 * source and extras.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.content.DotsInputPayload

/**
 * With Gson's default settings, JSON numbers inside extra are read back as Double.
 */
data class DotsStreamUserSendData(
        @SerializedName("request_id")
        val requestId: String = "",
        @SerializedName("session_id")
        val sessionId: String = "",
        @SerializedName("payload")
        val payload: DotsInputPayload? = null,
        @SerializedName("source")
        val source: String = "",
        @SerializedName("extra")
        val extra: Map<String, Any>? = null
)
