/*
 * Gson body carrying raw_text; @Keep stops shrinkers removing or renaming it.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class   RequestLinkAnalysisBean constructor(
    @SerializedName("raw_text")
    val rawText: String,
)
