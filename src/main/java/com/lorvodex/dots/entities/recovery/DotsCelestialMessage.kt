/*
 * Holds one recovered message: its uuid, status, timestamp and round index, with the data payload
 * decoded leniently by DotsCelestialMessageDataAdapter.
 */
package com.lorvodex.dots.entities.recovery

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse

/**
 * data is null when the payload is absent, not an object or cannot be decoded; read index only
 * when hasValidIndex is true.
 */
data class DotsCelestialMessage(
    @SerializedName("uuid")
    val uuid: String = "",
    @SerializedName("data")
    @JsonAdapter(DotsCelestialMessageDataAdapter::class)
    val data: DotsStreamAgentResponse? = null,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("timestamp")
    val timestamp: Long = 0L,
    @SerializedName("index")
    val index: Int = 0,
    /** Set by DotsCelestialMessageAdapter: true when index holds a valid round index (0 or more). */
    val hasValidIndex: Boolean = false
)
