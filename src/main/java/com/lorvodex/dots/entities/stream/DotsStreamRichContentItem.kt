/*
 * Pairs a string payload with a type tag, both mapped by Gson and empty by default.
 */
package com.lorvodex.dots.entities.stream

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 富结构消息内容项
 */
@Keep
data class DotsStreamRichContentItem(
    @SerializedName("data") val data: String = "",
    @SerializedName("type") val type: String = ""
) {
    /**
     * Possible type values; the type field itself accepts any string.
     */
    companion object {
        const val TYPE_MARKDOWN = "markdown"
        const val TYPE_TEXT = "text"
        const val TYPE_CARD = "card"
        const val TYPE_GUIDE = "guide"
    }
}
