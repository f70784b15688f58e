/*
 * Decides whether a point id may be reported: ids at or above 34284 always pass, and lower ids
 * pass only if they are present in the private pointIds set.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.robust.PatchProxy

object AutoTrackerFlag {
    private val pointIds = HashSet<Int>()

    fun shouldTrack(pointId: Int): Boolean {
        val result = PatchProxy.proxy1Para(pointId, this, AutoTrackerFlag::class.java, 55844)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // pointId不小于34284时直接允许上报
        if(pointId >= 34284) return true
        return pointIds.contains(pointId)
    }
}
