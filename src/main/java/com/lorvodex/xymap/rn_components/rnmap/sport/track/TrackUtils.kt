/*
 * Computes haversine distance between two points and pace from distance and time, and formats a
 * duration as minutes and seconds.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track

import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object TrackUtils {
    fun distanceBetween(
        start: RedMapPoint,
        end: RedMapPoint,
    ): Double {
        // This is the earth radius in metres, so distanceBetween returns metres.
        val R = 6371393
        val rad1 = Math.toRadians(start.latitude)
        val rad2 = Math.toRadians(end.latitude)
        val a = rad1 - rad2
        val b = Math.toRadians(start.longitude) - Math.toRadians(end.longitude)
        return R * 2 * asin(
            sqrt(
                sin(a * 0.5).pow(2.0) + cos(rad1) * cos(rad2) * sin(b * 0.5).pow(2.0)
            )
        )
    }

    fun calculatePace(
        distance: Double,
        time: Long,
    ): Double {
        // For distance 500 and time 100000, speed is 5 and pace is 200; a distance of 0 gives an
        // infinite pace.
        val speed = distance * 1000 / time
        return 1000 / speed
    }
}

fun Long.formatDuration(): String {
    // s holds whole minutes and m the remaining seconds, so 125 becomes 2'5'', with no zero
    // padding.
    val s = this / 60
    val m = this % 60
    return "$s'$m''"
}
