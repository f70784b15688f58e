package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Batch state response for try-on records.
 */
@Keep
data class TryOnRecordStatesResponse(
    @SerializedName("records")
    val records: List<TryOnRecordStateEntity> = emptyList(),
    @SerializedName("unavailableIds")
    val unavailableIds: List<String> = emptyList(),
)
