/*
 * Carries a suffix text and its smaller text size under Gson's SerializedName keys, with an empty
 * string and zero as defaults.
 */
package com.lorvodex.commercial.beehive.entities

import com.google.gson.annotations.SerializedName

data class SuffixMap(
    @SerializedName("text_content")
    val textContent: String = "",
    @SerializedName("mini_text_size")
    val miniTextSize: Float = 0f
)
