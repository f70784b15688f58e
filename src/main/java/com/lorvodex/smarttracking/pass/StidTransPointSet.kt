/*
 * Wraps a read-only set of point entries from the JSON key android_stid_trans_list, starting as an
 * empty insertion-ordered set.
 */
package com.lorvodex.smarttracking.pass

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class StidTransPointSet {
    @SerializedName("android_stid_trans_list")
    var pointItemConfigSet: Set<PointItemConfig> = LinkedHashSet<PointItemConfig>()
    override fun toString(): String {
        return "PointItemConfigSet(pointItemConfigSet=$pointItemConfigSet)"
    }

}
