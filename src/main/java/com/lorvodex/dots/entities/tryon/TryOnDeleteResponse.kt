/*
 * Gson model of a delete result; success defaults to false when missing.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryOnDeleteResponse(
    @SerializedName("success")
    val success: Boolean = false
)
