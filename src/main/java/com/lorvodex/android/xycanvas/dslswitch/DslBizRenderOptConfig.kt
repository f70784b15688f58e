/*
 * A Gson-mapped config with an integer on that defaults to 1, plus white and bizAll maps, where
 * bizAll is read from biz_all.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DslBizRenderOptConfig(
    val on:Int = 1,
    val white: Map<String, Int> = hashMapOf(),
    @SerializedName("biz_all")
    val bizAll: Map<String, Int> = hashMapOf()
)
