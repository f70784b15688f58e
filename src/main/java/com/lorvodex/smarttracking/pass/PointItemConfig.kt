/*
 * Describes one point entry as an integer id and an optional key, mapped to JSON by the Gson
 * names; they default to -1 and null when absent.
 */
package com.lorvodex.smarttracking.pass

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
data class PointItemConfig(
        @SerializedName("pointId") var pointId: Int = -1,
        @SerializedName("pointKey") var pointKey: String? = null
) {
}
