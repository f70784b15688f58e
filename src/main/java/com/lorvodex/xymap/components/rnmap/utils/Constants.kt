/*
 * Helpers for the map component: marker validation, a location permission check, spherical
 * geometry to offset a point or measure between two, and dp to float pixels. The two geometry
 * functions use slightly different earth radii, so measuring a point made by destinationPoint 1000
 * m away gives about 999.94 m.
 */
package com.lorvodex.xymap.components.rnmap.utils

import android.Manifest
import android.content.Context
import android.os.Build
import com.qualenex.common.utils.PermissionUtils
import com.lorvodex.xymap.core.model.XYLatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// 校验标记信息，合法时返回null，否则返回错误描述
fun XYMapMarkerInfo.validateMarkerInfo(): String? {
    // Checks run in order and the first failure wins, so a blank id with a null coordinate reports
    // only the id.
    return when {
        id.isNullOrBlank() -> "invalid id:$id"
        coordinate == null -> "coordinate is null"
        size == null || size.width <= 0 || size.height <= 0 -> "invalid size:$size"
        else -> null
    }
}

fun hasLocationPermission(mActivity: Context): Boolean {
    // From API 31 both fine and coarse location must be granted; below that, fine alone is enough.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PermissionUtils.hasPermission(
            mActivity, Manifest.permission.ACCESS_FINE_LOCATION
        ) && PermissionUtils.hasPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
    } else {
        PermissionUtils.hasPermission(
            mActivity, Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}

//  获取指定坐标点、角度、距离处的坐标
fun destinationPoint(center: XYLatLng, distanceMeters: Double, bearingDegrees: Double): XYLatLng {
    // Angular distance is distanceMeters divided by this radius; 1000 m gives about 0.000157
    // radians.
    val radiusOfEarth = 6371393
    val bearingRadians = Math.toRadians(bearingDegrees)
    val startLatRadians = Math.toRadians(center.latitude)
    val startLongRadians = Math.toRadians(center.longitude)

    // Bearing 0 moves due north and 90 due east; latitude is found first because the longitude
    // step needs it.
    val destLatRadians = asin(
        sin(startLatRadians) * cos(distanceMeters / radiusOfEarth) +
                cos(startLatRadians) * sin(distanceMeters / radiusOfEarth) * cos(
            bearingRadians
        )
    )
    // Longitude is not wrapped, so starting at 179.99 and heading east can return a value above
    // 180.
    val destLongRadians =
        startLongRadians + atan2(
            sin(bearingRadians) * sin(distanceMeters / radiusOfEarth) * cos(startLatRadians),
            cos(distanceMeters / radiusOfEarth) - sin(startLatRadians) * sin(destLatRadians)
        )

    return XYLatLng(
        Math.toDegrees(destLatRadians),
        Math.toDegrees(destLongRadians)
    )
}

// 根据两个坐标点计算出距离
fun distanceBetween(lng0: XYLatLng?, lng1: XYLatLng?): Float {
    // A null on either side, or an exception in the math, logs a stack trace and returns 0, so 0
    // also stands for invalid input.
    return if (lng0 != null && lng1 != null) {
        try {
            // 第一个坐标点
            var lat0 = lng0.latitude
            var lng0_ = lng0.longitude
            // 第二个坐标点
            var lat1 = lng1.latitude
            var lng1_ = lng1.longitude
            //地球半径 米
            val radius: Double = 6371000.7899272
            lat0 *= Math.PI / 180
            lng0_ *= Math.PI / 180
            lat1 *= Math.PI / 180
            lng1_ *= Math.PI / 180
            val sin1 = sin(lat0)
            val sin2 = sin(lng0_)
            val cos1 = cos(lat0)
            val cos2 = cos(lng0_)
            val sin3 = sin(lat1)
            val sin4 = sin(lng1_)
            val cos3 = cos(lat1)
            val cos4 = cos(lng1_)
            // Each point becomes a unit vector, and the chord c between them gives the arc
            // 2·asin(c/2); antipodal points give c = 2 and about 20,015 km.
            val vector1 = doubleArrayOf(cos1 * cos2, cos1 * sin2, sin1)
            val vector2 = doubleArrayOf(cos3 * cos4, cos3 * sin4, sin3)
            val distance = 2 * asin(
                sqrt(
                    (vector1[0] - vector2[0]) * (vector1[0] - vector2[0])
                            + (vector1[1] - vector2[1]) * (vector1[1] - vector2[1])
                            + (vector1[2] - vector2[2]) * (vector1[2] - vector2[2])
                ) / 2
            ) * radius
            distance.toFloat()
        } catch (e: Throwable) {
            e.printStackTrace()
            0.0f
        }
    } else {
        try {
            throw Exception("非法坐标值")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        0.0f
    }
}


fun dpToPxFloat(context: Context, dp: Float): Float {
    // Zero returns exactly 0 instead of 0.5; other values keep the +0.5, so 10 dp at density 2
    // gives 20.5.
    if (dp == 0.0f) {
        return 0.0f;
    }
    return dp * context.resources.displayMetrics.density + 0.5f;
}
