/*
 * Result envelope of code, msg and optional data; the annotations fix its JSON names and keep the
 * class through shrinking.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DslModuleResult(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String? = "",
    @SerializedName("data")
    val data: DslModuleResultData? = null
)
