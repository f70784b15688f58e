package com.lorvodex.smarttracking.ubt

import java.util.concurrent.ConcurrentHashMap

/**
 * Refer points of auto-tracked events: refer key -> point id. Ids up to 20000 are matched by
 * their refer key, larger ids by number (as in ATSwitchPointList).
 */
object ATReferPointList {

    val referPointMap: MutableMap<String, Int> = ConcurrentHashMap()

    fun isReferPoint(pointId: Int, referKey: String?): Boolean {
        return if (pointId <= 20000) {
            referKey != null && referPointMap.containsKey(referKey)
        } else {
            referPointMap.containsValue(pointId)
        }
    }
}
