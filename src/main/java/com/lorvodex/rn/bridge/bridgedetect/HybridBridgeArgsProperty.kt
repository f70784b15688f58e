/*
 * Describes one schema property, with its type string, optional enum values, and nested required
 * names and properties that recurse into this same class.
 */
package com.lorvodex.rn.bridge.bridgedetect

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HybridBridgeArgsProperty(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("required")
    val required: List<String>? = null,
    @SerializedName("properties")
    val subProperties: Map<String, HybridBridgeArgsProperty>? = null,
    @SerializedName("enum") val enumMap: List<String>? = null
)
