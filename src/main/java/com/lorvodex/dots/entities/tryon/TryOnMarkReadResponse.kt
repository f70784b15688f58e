/*
 * Gson-mapped reply to marking a try-on record read; missing keys keep defaults.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryOnMarkReadResponse(
    @SerializedName("recordId")
    val recordId: String = "",
    @SerializedName("isRead")
    val isRead: Boolean = false
)
