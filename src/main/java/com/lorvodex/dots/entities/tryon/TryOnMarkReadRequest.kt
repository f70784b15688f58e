/*
 * Request body naming the one try-on record to mark read.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryOnMarkReadRequest(
    @SerializedName("recordId")
    val recordId: String
)
