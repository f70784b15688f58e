/*
 * Gson-mapped underline item holding display text, string params and extra info, with defaults
 * filling fields the JSON omits.
 */
package com.lorvodex.dots.markdown.stage.underline

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DotsUnderlineData(
    @SerializedName("text")
    val text: String = "",

    @SerializedName("params")
    val params: Map<String, String> = emptyMap(),

    @SerializedName("extra_info")
    val extraInfo: DotsUnderlineExtInfo = DotsUnderlineExtInfo()
)
