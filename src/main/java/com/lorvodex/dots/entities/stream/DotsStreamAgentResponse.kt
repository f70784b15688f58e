/*
 * Envelope for one agent stream frame: Gson fills the request, routing and sequence fields but
 * skips the transient data and hasValidSequence, so the code that builds it sets them.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

/**
 * Because seq defaults to 0, only hasValidSequence separates a missing seq from a real 0.
 */
data class DotsStreamAgentResponse(
    @SerializedName("request_id", alternate = ["requestId"])
    val requestId: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("biz")
    val biz: String = "",
    @SerializedName("reply_to", alternate = ["replyTo"])
    val replyTo: String = "",
    @SerializedName("seq")
    val seq: Int = 0,
    @SerializedName("async")
    val async: Boolean = false,
    @Transient
    val data: DotsStreamAgentData? = null,
    /** False when the deserializer found no numeric seq in the frame. */
    @Transient
    val hasValidSequence: Boolean = true
)
