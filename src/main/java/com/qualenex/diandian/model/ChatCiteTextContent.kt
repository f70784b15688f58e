/*
 * Gson-mapped cited text: content plus an optional source map, which is null when the JSON omits
 * source_map.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatCiteTextContent(
    @SerializedName("content")
    val content: String,
    @SerializedName("source_map")
    val sourceMap: Map<String, MessageSource>? = null  // 可选字段
)
