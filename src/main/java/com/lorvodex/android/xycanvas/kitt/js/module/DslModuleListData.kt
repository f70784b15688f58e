package com.lorvodex.android.xycanvas.kitt.js.module

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 标记为List
 */
@Keep
class DslModuleListData<T>(
    @SerializedName("__listData__")
    val __listData__: List<T>
) : DslModuleResultData()
