/*
 * Holds the live track summary that TrackDrawer mutates and passes to its callback: GPS accuracy
 * code, distance, calories and a per-kilometre time in seconds.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.draw

import com.lorvodex.robust.PatchProxy

class TrackDrawInfo {

    var accuracy: Int = DrawInfoGPSAccuracy.UNKNOWN.value

    var distance: Double = 0.0 // 总距离

    var calories: Long = 0     // 热量

    var duration: Double = 0.0

    /**
     * The codes are not ordered by quality: GOOD is 1 and BAD is 2.
     */
    enum class DrawInfoGPSAccuracy(val value: Int) {
        UNKNOWN(0),
        BAD(2),
        GOOD(1)
    }

    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, TrackDrawInfo::class.java, 53568)) {
            return
        }
        accuracy = DrawInfoGPSAccuracy.UNKNOWN.value
        distance = 0.0
        calories = 0
        duration = 0.0
    }

    /**
     * Formats duration as minutes and seconds, for example 400.0 gives 6'40''.
     */
    override fun toString(): String {

        val totalSecond = duration.toLong() // 秒

        val minute = totalSecond / 60       // 分

        val second = totalSecond % 60       // 秒

        return "{${distance.toLong()} m, $calories Kal, $minute'$second'', GPS:$accuracy}"
    }
}
