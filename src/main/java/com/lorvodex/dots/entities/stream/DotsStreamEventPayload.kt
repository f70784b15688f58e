/*
 * Stream event payload mapped by Gson from four string keys.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * Stream 事件的 payload 数据
 */
data class DotsStreamEventPayload(
    @SerializedName("action") val action: String = "",
    @SerializedName("resource") val resource: String = "",
    @SerializedName("schema") val schema: String = "",
    @SerializedName("message") val message: String = ""
) {
    /**
     * 获取 Action 枚举
     */
    fun getActionEnum(): DotsStreamEventAction {
        // Re-parses the raw action text on every call; nothing is cached.
        return DotsStreamEventAction.fromString(action)
    }
}
