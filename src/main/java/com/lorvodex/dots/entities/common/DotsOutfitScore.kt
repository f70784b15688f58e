/*
 * Gson-mapped outfit score that holds a value and a text, both as strings.
 */
package com.lorvodex.dots.entities.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsOutfitScore(
    @SerializedName("value")
    val value: String = "",
    @SerializedName("text")
    val text: String = ""
)
