/*
 * Measures the great-circle distance between two points with the haversine formula and computes
 * pace from distance and elapsed time. The two functions share no state.
 */
package com.lorvodex.redmap.basepoimap.sport.track

import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object TrackUtils {
    // Haversine formula to calculate the distance between two points on Earth.
    fun distance(start: RedMapPoint, end: RedMapPoint): Double {
        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val lon1 = Math.toRadians(start.longitude)
        val lon2 = Math.toRadians(end.longitude)

        val dLat = abs(lat1 - lat2)
        val dLon = abs(lon1 - lon2)

        val a = sin(dLat * 0.5).pow(2) +
                cos(lat1) * cos(lat2) *
                sin(dLon * 0.5).pow(2)

        // 12742786 is twice the Earth radius in metres, so the result is in metres.
        return 12742786 * asin(sqrt(a))
    }

    // Calculate pace (time taken per km).
    fun calculatePace(distance: Double, timeMillis: Long): Double {
        // This reduces to timeMillis / distance: distance 2.0 and 600000 ms give 300000. A zero
        // distance gives Infinity, and a zero time gives 0.0.
        return 1000f / ((distance * 1000L) / timeMillis)
    }
}
