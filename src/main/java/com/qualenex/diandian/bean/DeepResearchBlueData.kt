/*
 * Pairs a url with its content text, and both are declared non-null strings.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeepResearchBlueData(
    @SerializedName("url")
    val url: String,
    @SerializedName("content")
    val content: String
)
