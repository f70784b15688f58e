package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

@Keep
class DotsRNElementData(
    @SerializedName("id") val id: String = "",
    @SerializedName("module_name") val moduleName: String = "",
    @SerializedName("params") val params: Map<String, String> = emptyMap(),
    @SerializedName("aspect_ratio") val aspectRatio: Float = 0f,
    @SerializedName("height") val height: Int = 0,
) {
    /** The map card's "groups" under params, a dynamic field that DotsRNElementDataAdapter keeps apart. */
    @Transient
    var mapGroups: JsonArray? = null
}
