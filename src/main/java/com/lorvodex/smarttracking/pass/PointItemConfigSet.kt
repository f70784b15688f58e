/*
 * Wraps an insertion-ordered set of point entries read from the JSON key android_report_urt_list;
 * it starts empty, and data-class equality merges duplicates.
 */
package com.lorvodex.smarttracking.pass

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class PointItemConfigSet() {
    @SerializedName("android_report_urt_list")
    var pointItemConfigSet = LinkedHashSet<PointItemConfig>()
    override fun toString(): String {
        return "PointItemConfigSet(pointItemConfigSet=$pointItemConfigSet)"
    }


}
