/*
 * Describes one shared item as Gson maps it from JSON keys such as simple_data and complex_data
 * onto Kotlin properties.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.offline.DotsOfflineComplexData
import com.lorvodex.dots.entities.offline.DotsOfflineSimpleData

/**
 * Either data field may be absent and then stays null.
 */
data class DotsShareDetailItem(
    @SerializedName("query")
    val query: String = "",
    @SerializedName("simple_data")
    val simpleData: DotsOfflineSimpleData? = null,
    @SerializedName("complex_data")
    val complexData: DotsOfflineComplexData? = null,
    @SerializedName("extra_params")
    val extraParams: Map<String, Any> = mapOf()
)
