/*
 * Cross-platform event with a required key and optional string payload, serialized by Gson.
 */
package com.lorvodex.rn.bridge.business

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CrossPlatformEvent(
    @SerializedName(value = "eventKey")
    val eventKey: String,
    @SerializedName(value = "data")
    val data: String?
)
