/*
 * Gson-mapped payload with a surface type, an optional bundle descriptor and a free-form model.
 */
package com.lorvodex.dots.entities.content

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class DotsSmartCallData(
    @SerializedName("surface_type") val surfaceType: String = "",
    @SerializedName("bundle_info") val bundleInfo: DotsSmartCallBundleInfo? = null,
    @SerializedName("data_model") val dataModel: JsonObject? = null
)
