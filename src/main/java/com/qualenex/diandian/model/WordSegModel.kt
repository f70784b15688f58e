/*
 * Pairs text with optional UTF-16 segment lists, each a list of integers.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * isMarkdownText has no serialized name, so Gson maps it by its field name.
 */
data class WordSegModel(
    @SerializedName("content")
    var content: String,
    @SerializedName("utf16Segments")
    var utf16Segments: List<List<Int>>? = null,
    var isMarkdownText: Boolean = false
)
