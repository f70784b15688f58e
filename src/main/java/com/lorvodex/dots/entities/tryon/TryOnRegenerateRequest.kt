package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Request to regenerate an existing try-on record.
 */
@Keep
data class TryOnRegenerateRequest(
    @SerializedName("record_id")
    val recordId: String,
)
