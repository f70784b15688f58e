/*
 * Pairs a module name with a method name, filled by Gson from the module_name and method_name
 * keys.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DisableJsbItem(
    @SerializedName("module_name")
    val moduleName: String = "",
    @SerializedName("method_name")
    val methodName: String = ""

)
