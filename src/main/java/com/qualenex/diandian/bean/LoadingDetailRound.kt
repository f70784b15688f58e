/*
 * Describes one round inside a detail reply: its action, a titled report, source lists and a
 * timestamp.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only thinkRound and timestamp are non-null primitives, each defaulting to 0 when built in Kotlin
 * without them; every other field is nullable, so callers must handle absent values.
 */
@Keep
data class LoadingDetailRound(
    @SerializedName("think_round")
    val thinkRound: Int = 0,
    @SerializedName("action")
    val action: String?,
    @SerializedName("report_title")
    val reportTitle: String?,
    @SerializedName("report_content")
    val reportContent: String?,
    @SerializedName("sources")
    val sources: List<LoadingDetailSource>?,
    @SerializedName("blue_data")
    val blueData: List<LoadingDetailBlueData>?,
    @SerializedName("timestamp")
    val timestamp: Long = 0
)
