/*
 * Carries the light and dark icon and the text that appear in an element's suffix.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON leaves an empty string.
 */
@Keep
data class DotsThinkingSuffixData(
    @SerializedName("icon")
    val icon : String = "",
    @SerializedName("icon_dark")
    val iconDark : String = "",
    @SerializedName("text")
    val text: String = "",
)
