/*
 * Gson wrapper mapping the JSON key polylines to polylineList, which defaults to an empty mutable
 * list.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SetPolylinesInfo(
    @SerializedName("polylines")
    var polylineList: MutableList<PolylineDataInfo>? = mutableListOf()
)
