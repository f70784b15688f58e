/*
 * Maps a JSON switch config: an enable flag, a minimum device level that defaults to LEVEL.HIGH's
 * value, and a list of string-to-Long maps.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.utils.devicelevel.LEVEL

/**
 * Every constructor parameter has a default, so an empty config is disabled with an empty runtime
 * list.
 */
@Keep
data class MutiJSRuntimeConfig(
    @SerializedName("enable")
    val enable: Boolean = false,
    @SerializedName("require_min_device_level")
    val minDeviceLevel: Int = LEVEL.HIGH.value,
    @SerializedName("biz_js_runtime_list")
    val bizJsRuntimeList: List<HashMap<String, Long>> = emptyList(),
)
