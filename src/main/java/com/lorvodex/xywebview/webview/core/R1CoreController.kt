/*
 * Holds a JSON-mapped on/off switch for the core plus lists of core versions, Android SDK levels,
 * models, build ids, user ids and device ids, read from upper-case keys.
 */
package com.lorvodex.xywebview.webview.core

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * Every constructor parameter has a default, so it can be built with no arguments: the flag starts
 * false and each list empty.
 */
@RedJsonType
data class R1CoreController(
    @SerializedName(value = "CORE_ENABLE")
    var coreEnable: Boolean = false,
    @SerializedName(value = "BLACK_CORE_VERSION")
    var blackCoreVersion: List<String> = emptyList(),
    @SerializedName(value = "BLACK_ANDROID_SDK")
    var blackAndroidSdk: List<Int> = emptyList(),
    @SerializedName(value = "BLACK_MODEL")
    var blackModel: List<String> = emptyList(),
    @SerializedName(value = "BLACK_BUILD_ID")
    var blackBuildId: List<String> = emptyList(),
    @SerializedName(value = "BLACK_USER_ID")
    var blackUserId: List<String> = emptyList(),
    @SerializedName(value = "BLACK_DEVICE_ID")
    var blackDeviceId: List<String> = emptyList()
)
