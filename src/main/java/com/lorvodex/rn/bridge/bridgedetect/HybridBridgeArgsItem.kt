/*
 * Holds one argument schema read by Gson: a list of required names plus named properties, each
 * parsed as HybridBridgeArgsProperty.
 */
package com.lorvodex.rn.bridge.bridgedetect

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HybridBridgeArgsItem(
    @SerializedName("required")
    val required: List<String>? = null,
    @SerializedName("properties")
    val properties: Map<String, HybridBridgeArgsProperty>? = null
)
