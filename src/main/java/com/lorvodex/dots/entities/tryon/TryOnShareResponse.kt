/*
 * Gson-mapped response with one image URL, defaulting to an empty string.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryOnShareResponse(
    @SerializedName("imageUrl")
    val imageUrl: String = ""
)
