/*
 * Mutable holder for a session's result figures (moving time, calories, average and fastest pace,
 * distance), compared field by field, with reset restoring the same defaults the constructor uses.
 */
package com.lorvodex.redmap.basepoimap.sport.track.model

/**
 * Settlement information for a track session.
 */
class SettlementInfo(
    var time: Long = 0,
    var calories: Long = 0,
    var averagePace: Long = 0,
    var fastestPace: Long = Long.MAX_VALUE,
    var distance: Double = 0.0
) {
    fun reset() {
        time = 0
        calories = 0
        averagePace = 0
        // Long.MAX_VALUE means no split has been measured yet: TrackState replaces fastestPace
        // only with a smaller pace, so any real computed pace takes over from it.
        fastestPace = Long.MAX_VALUE
        distance = 0.0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettlementInfo) return false

        if (time != other.time) return false
        if (calories != other.calories) return false
        if (averagePace != other.averagePace) return false
        if (fastestPace != other.fastestPace) return false
        // compareTo is used instead of != so that NaN counts as equal to NaN while 0.0 and -0.0
        // differ, which matches the bit-based Double hashCode used below.
        if (distance.compareTo(other.distance) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + calories.hashCode()
        result = 31 * result + averagePace.hashCode()
        result = 31 * result + fastestPace.hashCode()
        result = 31 * result + distance.hashCode()
        return result
    }

    override fun toString(): String {
        return "time:$time, cal:$calories, dis:$distance, fs:$fastestPace, as:$averagePace"
    }
}
