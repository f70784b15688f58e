/*
 * Carries five integer counters about stream frames and dropped frames, serialised by Gson under
 * snake_case names and also exposed as a plain map.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.annotations.SerializedName

data class DotsStreamStatistics(

    @SerializedName("sdk_frame_count")
    val sdkFrameCount: Int,

    @SerializedName("awaiting_size")
    val awaitingSize: Int,

    @SerializedName("awaiting_buffered_total")
    val awaitingBufferedTotal: Int,

    @SerializedName("request_id_drop_count")
    val requestIdDropCount: Int,

    @SerializedName("no_active_round_drop_count")
    val noActiveRoundDropCount: Int
) {
    fun toMap(): Map<String, Int> {
        return mapOf(
            "sdk_frame_count" to sdkFrameCount,
            "awaiting_size" to awaitingSize,
            "awaiting_buffered_total" to awaitingBufferedTotal,
            "request_id_drop_count" to requestIdDropCount,
            "no_active_round_drop_count" to noActiveRoundDropCount
        )
    }
}
