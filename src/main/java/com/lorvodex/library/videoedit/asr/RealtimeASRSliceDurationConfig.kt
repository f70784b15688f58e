/*
 * Holds the first-slice and later-slice durations that the slice helper falls back to.
 */
package com.lorvodex.library.videoedit.asr

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and Gson keeps 40 for any
 * absent key.
 */
@Keep
data class RealtimeASRSliceDurationConfig(
    @SerializedName("firstSliceDurationMs")
    val firstSliceDurationMs: Int = 40,
    @SerializedName("normalSliceDurationMs")
    val normalSliceDurationMs: Int = 40,
)
