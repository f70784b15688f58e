package com.lorvodex.dot_agent_page.network

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 订阅操作响应。
 */
data class SubscriptionActionResponse(
    @SerializedName("code") val code: Long = 0,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: JsonElement? = null,
) {
    /** Reads data.success as a Boolean; null when data is not an object or the value can't be read. */
    fun extractSuccess(): Boolean? {
        // Any failure along the chain yields null, so callers can tell an unreadable value apart
        // from an explicit false.
        return data?.takeIf { it.isJsonObject }?.asJsonObject
            ?.get("success")
            ?.takeIf { !it.isJsonNull }
            ?.runCatching { asBoolean }
            ?.getOrNull()
    }

    /** Reads data.toast; null when missing or blank. */
    fun extractToast(): String? {
        // A blank toast comes back as null, so callers need only a null check before showing it.
        return data?.takeIf { it.isJsonObject }?.asJsonObject
            ?.get("toast")
            ?.takeIf { !it.isJsonNull }
            ?.asString
            ?.takeIf { it.isNotBlank() }
    }
}
