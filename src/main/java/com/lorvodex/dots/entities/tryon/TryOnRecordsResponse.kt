package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Paged response of try-on records.
 */
@Keep
data class TryOnRecordsResponse(
    @SerializedName("records")
    val records: List<TryOnRecordEntity> = emptyList(),
    @SerializedName("cursor")
    val cursor: String = "",
    @SerializedName("hasMore")
    val hasMore: Boolean = false,
)
