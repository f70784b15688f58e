/*
 * Guide-message action item mapped by Gson from four string keys.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * 引导消息的 Action 项
 */
data class DotsStreamGuideAction(
    @SerializedName("id") val id: String = "",
    @SerializedName("label") val label: String = "",
    @SerializedName("type") val type: String = "",           // suggestion/deeplink
    @SerializedName("schema") val schema: String = ""
) {
    /**
     * Known type values; the type field accepts any string, so these are not enforced.
     */
    companion object {
        const val TYPE_SUGGESTION = "suggestion"
        const val TYPE_DEEPLINK = "deeplink"
    }
}
