/*
 * Carries markdown text and an optional base deeplink, read by Gson from "text" and
 * "base_deeplink".
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DotsMarkdownElementData(

    @SerializedName("text")
    val text: String = "",
    @SerializedName("base_deeplink")
    val baseDeeplink: DotsBaseDeeplink? = null,
)
