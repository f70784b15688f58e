/*
 * Gson-mapped agent event holding ids, a timestamp, a type and an optional payload; each id and
 * the type accept a snake_case or a camelCase key.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamAgentEventData(
    @SerializedName("event_id", alternate = ["eventId"])
    val eventId: String = "",
    @SerializedName("session_id", alternate = ["sessionId"])
    val sessionId: String = "",
    @SerializedName("timestamp")
    val timestamp: String = "",
    @SerializedName("event_type", alternate = ["eventType"])
    val eventType: String = "",
    @SerializedName("payload")
    val payload: DotsStreamEventPayload? = null
) : DotsStreamAgentData {
    /**
     * Returns sessionId as it is, so an absent session id comes through as the empty-string
     * default.
     */
    override val msgSessionId: String? get() {
        return sessionId
    }
}
