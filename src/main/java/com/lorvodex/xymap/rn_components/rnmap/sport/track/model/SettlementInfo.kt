/*
 * Mutable end-of-track totals; reset restores every field to its constructor default.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.model

import com.lorvodex.robust.PatchProxy

data class SettlementInfo(
    var time: Long = 0L,         // 时间

    var calories: Long = 0,        // 热量消耗

    var averageSpeed: Long = 0,    // 平均速度

    var minPace: Long = Long.MAX_VALUE, // 最快配速

    var distance: Double = 0.0   // 运动距离
) {
    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, SettlementInfo::class.java, 53654)) {
            return
        }
        time = 0L         // 时间

        calories = 0L     // 热量消耗

        averageSpeed = 0L // 平均速度

        minPace = Long.MAX_VALUE // 最快配速

        distance = 0.0    // 运动距离
    }

    /**
     * Replaces the data class's generated string with abbreviated keys.
     */
    override fun toString(): String {
        return "time:${time}, cal:$calories, dis:$distance, fs:$minPace, as:$averageSpeed"
    }
}
