/*
 * Converts React Native ReadableMap arguments into map and track models, filling in defaults for
 * missing keys. Each parser first checks the key with hasKey and then reads it. A null map gives a
 * null result. parseMapCenterRadius and parseViewArea both build their padding through the private
 * parseMapViewArea, passing on their withAnimation flag. The file also parses "longitude,latitude"
 * strings, checks coordinate ranges and encodes bitmaps to Base64.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Base64
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.xymap.common.AppContextProvider
import com.lorvodex.xymap.components.rnmap.utils.AnchorPoint
import com.lorvodex.xymap.components.rnmap.utils.Size
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.model.MapCenterRadius
import com.lorvodex.xymap.rn_components.rnmap.model.MapViewArea
import com.lorvodex.xymap.rn_components.rnmap.model.OpenNavigationSheetInfo
import com.lorvodex.xymap.rn_components.rnmap.model.SnapShotInsets
import com.lorvodex.xymap.rn_components.rnmap.sport.model.AddTrackTraceReq
import com.lorvodex.xymap.rn_components.rnmap.sport.model.TrackTraceReq
import java.io.ByteArrayOutputStream
import kotlin.io.use

object MapDataParser {

    /**
     * sportType defaults to 1, and a value of zero or below is ignored: 0 or -3 both give 1, while
     * 4 stays 4.
     */
    fun parseAddTrackTraceReq(map: ReadableMap?): AddTrackTraceReq? {
        MapLog.info("MapDataParser", "parseAddTrackTrace(), map: $map")
        return if (map != null) {
            var sportType = 1
            if (map.hasKey("sportType")) {
                val type: Int = map.getInt("sportType")
                if (type > 0) {
                    sportType = type
                }
            }
            AddTrackTraceReq(sportType = sportType)
        } else {
            null
        }
    }


    /**
     * A missing key or a null value both give an empty trackId.
     */
    fun parseTrackTraceReq(map: ReadableMap?): TrackTraceReq? {
        return if (map != null) {
            var trackId = ""
            if (map.hasKey("trackId")) {
                trackId = map.getString("trackId") ?: ""
            }
            TrackTraceReq(trackId)
        } else {
            null
        }
    }

    @Suppress("unused")
    fun parseShowModal(map: ReadableMap?): Boolean {
        return if (map?.hasKey("showModal") == true) {
            map.getBoolean("showModal")
        } else false
    }

    /**
     * A missing latitude or longitude becomes 0.0, so a map with no keys gives the point 0,0.
     */
    fun parseLatLng(map: ReadableMap?): XYLatLng? {
        return if (map != null) {
            val latitude = if (map.hasKey("latitude")) {
                map.getDouble("latitude")
            } else {
                0.0
            }
            val longitude = if (map.hasKey("longitude")) {
                map.getDouble("longitude")
            } else {
                0.0
            }
            XYLatLng(latitude, longitude)
        } else {
            null
        }
    }

    /**
     * A missing width or height is read as 0, and both values are turned into floats for Size.
     */
    fun parseSize(map: ReadableMap?): Size? {
        return if (map != null) {
            val width = if (map.hasKey("width")) {
                map.getDouble("width")
            } else {
                0
            }
            val height = if (map.hasKey("height")) {
                map.getDouble("height")
            } else {
                0
            }
            Size(width.toFloat(), height.toFloat())
        } else {
            null
        }
    }

    /**
     * Only the keys that are present are set on the model. radius is null when absent, and
     * zoomLevel is left at its model default. withAnimation defaults to true and also goes into
     * the inset area. Centre and insets are each optional.
     */
    fun parseMapCenterRadius(map: ReadableMap?): MapCenterRadius? {
        return if (map != null) {
            MapCenterRadius().apply {

                radius = if (map.hasKey("radius")) {
                    map.getDouble("radius")
                } else {
                    null
                }

                val centerMap = if (map.hasKey("center")) {
                    map.getMap("center")
                } else {
                    null
                }
                val isWithAnimation = if (map.hasKey("withAnimation")) {
                    map.getBoolean("withAnimation")
                } else true
                // The centre is set only when both coordinates exist; a centre with only a
                // latitude leaves center unset.
                if (centerMap != null) {
                    val latitude = if (centerMap.hasKey("latitude")) centerMap.getDouble("latitude") else null
                    val longitude = if (centerMap.hasKey("longitude")) centerMap.getDouble("longitude") else null
                    if (latitude != null && longitude != null) {
                        center = XYLatLng(latitude, longitude)
                    }
                }
                val insetMap = if (map.hasKey("insets")) {
                    map.getMap("insets")
                } else {
                    null
                }
                if (insetMap != null) {
                    mapViewArea = parseMapViewArea(map = insetMap, isWithAnimation)
                }
                withAnimation = isWithAnimation

                if (map.hasKey("zoomLevel")) {
                    zoomLevel = map.getDouble("zoomLevel")
                }
            }
        } else {
            null
        }
    }

    /**
     * Returns null when the insets key is missing or null, even if the animation flags are
     * present. withAnimation defaults to true and shouldMove to false.
     */
    fun parseViewArea(map: ReadableMap?): MapViewArea? {
        if (map == null) {
            return null
        }
        val insetMap = if (map.hasKey("insets")) {
            map.getMap("insets")
        } else {
            null
        }
        val isWithAnimation = if (map.hasKey("withAnimation")) map.getBoolean("withAnimation") else true
        val isShouldMove = if (map.hasKey("shouldMove")) map.getBoolean("shouldMove") else false
        return if (insetMap != null) {
            parseMapViewArea(map = insetMap, isWithAnimation, isShouldMove)
        } else {
            null
        }
    }

    /**
     * destName and the two coordinates are read as strings through getStringOrDefault.
     * destCoordinate stays null when its string does not parse or is out of range.
     */
    fun parseOpenNavigationSheetInfo(map: ReadableMap?): OpenNavigationSheetInfo? {
        if (map == null) {
            return null
        }

        return OpenNavigationSheetInfo().apply {
            destName = map.getStringOrDefault("destName")

            var startCoordinate = parseCoordinate(map.getStringOrDefault("startCoordinate"))
            // When the start string does not parse, the device's last known location is used. If
            // there is none, the start becomes 0,0.
            if (startCoordinate == null) {
                val location = XhsLocationManager.getOrCreate(AppContextProvider.getApplication()).getLastLocation()
                startCoordinate = XYLatLng(location?.latitude ?: 0.0, location?.longtitude ?: 0.0)
            }
            this.startCoordinate = startCoordinate
            destCoordinate = parseCoordinate(map.getStringOrDefault("destCoordinate"))

        }
    }

    /**
     * The string is in the order longitude then latitude: "121.47,31.23" gives latitude 31.23 and
     * longitude 121.47. Text with no comma, or more than one, gives null.
     */
    fun parseCoordinate(coordinate: String): XYLatLng? {
        val splitArr = coordinate.split(",")
        if (splitArr.size == 2) {
            // A part that fails to parse becomes 360.0, which is outside both valid ranges, so
            // isValidCoordinate rejects it and the method returns null.
            val latitude = splitArr[1].toDoubleOrNull() ?: 360.0
            val longitude = splitArr[0].toDoubleOrNull() ?: 360.0
            return if (isValidCoordinate(latitude, longitude)) {
                XYLatLng(latitude, longitude)
            } else null
        }
        return null
    }

    /**
     * Each side is read in px from JS doubles, turned into a float, and defaults to 0 when its key
     * is missing.
     */
    private fun parseMapViewArea(map: ReadableMap?, withAnimation: Boolean, shouldMove: Boolean = false): MapViewArea? {
        if (map == null) {
            return null
        }
        val left = if (map.hasKey("left")) {
            map.getDouble("left").toFloat()
        } else 0f
        val top = if (map.hasKey("top")) {
            map.getDouble("top").toFloat()
        } else 0f
        val bottom = if (map.hasKey("bottom")) {
            map.getDouble("bottom").toFloat()
        } else 0f
        val right = if (map.hasKey("right")) {
            map.getDouble("right").toFloat()
        } else 0f

        return MapViewArea(
            paddingLeft = left,
            paddingTop = top,
            paddingBottom = bottom,
            paddingRight = right,
            withAnimation = withAnimation,
            shouldMove = shouldMove
        )
    }

    /**
     * Coordinates are read as ints, and a missing x or y becomes 0.
     */
    fun parsePoint(map: ReadableMap?): Point? {
        return if (map != null) {
            val x = if (map.hasKey("x")) {
                map.getInt("x")
            } else {
                0
            }
            val y = if (map.hasKey("y")) {
                map.getInt("y")
            } else {
                0
            }
            Point(x, y)
        } else {
            null
        }
    }

    @SuppressLint("CheckResult")
    fun encodeBitmapToBase64(bitmap: Bitmap): String? {
        return ByteArrayOutputStream().use { baos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        }
    }

    /**
     * Both ranges include their ends, so 90 and -180 are valid while 90.0001 is not; NaN fails
     * both checks.
     */
    fun isValidCoordinate(latitude: Double, longitude: Double) =
        latitude in -90.0..90.0 && longitude in -180.0..180.0

    /**
     * Unlike parsePoint, a missing x or y stays null instead of becoming 0.
     */
    internal fun parseAnchorPoint(map: ReadableMap?): AnchorPoint? {
        return if (map != null) {
            val x = if (map.hasKey("x")) map.getDouble("x") else null
            val y = if (map.hasKey("y")) map.getDouble("y") else null
            AnchorPoint(x, y)
        } else {
            null
        }
    }

    /**
     * Reads the nested insets map as integer sides, each defaulting to 0. The result is null when
     * the outer map, its insets key or the insets value is missing.
     */
    internal fun parseSnapShotInsets(map: ReadableMap?): SnapShotInsets? {
        return if (map != null && map.hasKey("insets")) {
            val readableMap = map.getMap("insets")
            if (readableMap != null) {
                val left = if (readableMap.hasKey("left")) readableMap.getInt("left") else 0
                val top = if (readableMap.hasKey("top")) readableMap.getInt("top") else 0
                val bottom = if (readableMap.hasKey("bottom")) readableMap.getInt("bottom") else 0
                val right = if (readableMap.hasKey("right")) readableMap.getInt("right") else 0
                SnapShotInsets(
                    left = left,
                    top = top,
                    bottom = bottom,
                    right = right
                )
            } else {
                null
            }
        } else {
            null
        }
    }
}
