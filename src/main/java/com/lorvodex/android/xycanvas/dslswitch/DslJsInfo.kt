/*
 * Gson target for JS package info; keys missing from the JSON leave fields null.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DslJsInfo(
    @SerializedName("url") val url: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("zip_md5") val zipMd5: String? = null,

    @SerializedName("js_md5") val jsMd5: String? = null
)
