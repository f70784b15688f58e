package com.lorvodex.android.xycanvas.kitt.js.module

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 标记为Map
 */
@Keep
class DslModuleMapData(
    @SerializedName("__mapData__")
    val __mapData__: Map<String, Any?>
) : DslModuleResultData()
