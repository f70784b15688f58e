/*
 * Gson envelope for events: any value, plus a result code and message that default to 0 and
 * "success".
 */
package com.lorvodex.rn.bridge.business

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class HybridEventData(
    @SerializedName(value = "value")
    val value: Any?,
    @SerializedName(value = "result")
    val result: Int = 0,
    @SerializedName(value = "message")
    val message: String = "success",
)
