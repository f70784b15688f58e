/*
 * Top-level response that maps location keys to item lists, with an empty map as the default.
 */
package com.lorvodex.xyspark.data

import com.google.gson.annotations.SerializedName

data class XYSparkModel(
    @SerializedName("locations") val locations: Map<String, List<XYSparkItemModel>> = emptyMap()
)
