/*
 * Holds one rich-text chat reply that Gson maps from snake_case JSON keys: content parts, a
 * completion flag, sources and blue links.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bluelink.model.BlueLink

@Keep
data class ChatRichTextMessage(
    @SerializedName("data")
    val data: List<RichTextData>,

    @SerializedName("is_complete")
    val isComplete: Boolean,

    @SerializedName("sources")
    var sources: List<MessageSource>? = null,

    @SerializedName("blues")
    val blues: List<BlueLink>? = null,

    @SerializedName("source_number")
    val sourceNumber: Int = 0,

    @SerializedName("source_map")
    val sourceMap: Map<String, MessageSource>? = null,

    @SerializedName("has_long_loading")
    val hasLongLoading: Boolean = false,
) {
    /**
     * Prints only data, isComplete and blues; the source fields and hasLongLoading are left out.
     */
    override fun toString(): String {
        return "ChatRichTextMessage(data=$data, isComplete=$isComplete, blues=$blues)"
    }
}
