/*
 * Holds the name sets that Gson reads under snake_case keys. Every parameter has a default, so
 * Kotlin emits a no-arg constructor, and keys absent from the JSON keep these sets, including the
 * preset return-parameter and module entries.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.google.gson.annotations.SerializedName

data class RNBridgeDetectWhiteConfig(
    @SerializedName("freq_white")
    val freqWhite: Set<String> = HashSet(),
    @SerializedName("cost_white")
    val costWhite: Set<String> = HashSet(),
    @SerializedName("args_white")
    val argsWhite: Set<String> = HashSet(),
    @SerializedName("return_params_white")
    val returnParamsWhite: Set<String> = setOf("getPasteBoard", "getABFlag", "getItem"),
    @SerializedName("module_white")
    val moduleWhite: Set<String> = setOf(
        "NativeAnimatedModule_*",
        "UIManager_*",
        "Timing_*",
        "XYRNBridge_*",
        "ImageLoader_queryCache"
    )
)
