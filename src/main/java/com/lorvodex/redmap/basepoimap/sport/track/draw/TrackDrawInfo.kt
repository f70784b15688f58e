/*
 * Holds the statistics passed to the drawing callback: a GPS accuracy code, distance, calories and
 * duration.
 */
package com.lorvodex.redmap.basepoimap.sport.track.draw

// 轨迹信息字段
class TrackDrawInfo {
    enum class DrawInfoGPSAccuracy(val value: Int) {
        UNKNOWN(0),
        BAD(2),
        GOOD(1)
    }
    var gpsAccuracy = DrawInfoGPSAccuracy.UNKNOWN.value
    var distance = 0.0  // in meters
    var calories = 0L   // in Kal
    var duration = 0.0  // in Seconds

    fun reset() {
        gpsAccuracy = DrawInfoGPSAccuracy.UNKNOWN.value
        distance = 0.0
        calories = 0
        duration = 0.0
    }

    override fun toString(): String {
        // Duration prints as minutes and seconds, e.g. 125.0 becomes 2'5''.
        return "{${distance.toLong()} m, $calories Kal, ${duration.toLong() / 60}'${duration.toLong() % 60}'', GPS:${gpsAccuracy}}"
    }
}
