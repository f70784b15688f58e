package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * State of one try-on record.
 */
@Keep
data class TryOnRecordStateEntity(
    @SerializedName("recordId")
    val recordId: String = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("isRead")
    val isRead: Boolean = false,
    @SerializedName("hasShareImage")
    val hasShareImage: Boolean = false,
    @SerializedName("progress")
    val progress: Int? = null,
    @SerializedName("shareImageStatus")
    val shareImageStatus: String? = null,
)
