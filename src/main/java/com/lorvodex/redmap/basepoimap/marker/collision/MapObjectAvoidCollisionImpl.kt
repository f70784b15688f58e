/*
 * Handles object-title markers for collision avoidance. updateParams hides markers whose position
 * lies outside the given bounds and keeps an already displayed marker unless canDisplay now
 * rejects it. In every other case it chooses between pending display and hidden. computeIconRect
 * estimates a label box from the title's text length instead of measuring rendered text. The box
 * is centred horizontally on the marker's screen point, extends upward by the label height, and
 * its offsets are stored on the marker.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue

import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.dp50
import com.lorvodex.redmap.basepoimap.utils.getTextLength
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.xymap.XYMapView

open class MapObjectAvoidCollisionImpl constructor(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    companion object {
        /**
         * Estimated pixel width of one title character, computed once from the system display
         * density.
         */
        private val CHAR_WIDTH =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        private val MIN_SIZE =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
    }

    override fun updateParams(params: AvoidCollisionParams) {
        super.updateParams(params)
        val marker = params.poiMarker

        val bounds = params.bounds
        if (bounds != null && !bounds.contains(marker.markerInfo.toLatLng())) {
            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            return
        }

        // A displayed marker that still fits keeps its status, so it is not queued again.
        if (marker.markerStatus == PoiMarker.MarkerStatus.DISPLAYED) {
            if (!canDisplay(marker)) {
                setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            }
        } else {
            val markerStatus = if (canDisplay(marker)) {
                PoiMarker.MarkerStatus.PENDING_DISPLAY
            } else {
                PoiMarker.MarkerStatus.HIDE
            }
            setMarkerStatus(markerStatus)
        }
    }

    override fun computeIconRect(marker: PoiMarker): RectF? {
        val xyLatLng = marker.markerInfo.toLatLng()
        val point = map.toScreenLocation(xyLatLng) // 对应地理坐标的屏幕坐标

        var anchorPointCollisionRect = Rect()   // 存储icon显示的边界值

        // Stored offsets are signed: left and top are negative, right is positive and bottom is
        // zero, since the box ends at the anchor row.
        if (point != null) {
            val rightDistance = computeLabelWidth(marker) / 2
            val topDistance = -computeLabelHeight(marker)
            val leftDistance = -computeLabelWidth(marker) / 2
            anchorPointCollisionRect.apply {
                right = point.x + rightDistance
                bottom = point.y
                top = point.y + topDistance
                left = point.x + leftDistance
            }
            marker.markerAvoidCollisionParams = MarkerAvoidCollisionParams(
                rightDistance,
                leftDistance,
                topDistance,
                0
            )
            return RectF(anchorPointCollisionRect)
        }
        return null
    }

    /**
     * Only a title that is present and empty gives the short height dp50; a missing style or a
     * null title falls through to dp50 plus 37 dp.
     */
    fun computeLabelHeight(marker: PoiMarker): Int {
        val mapMarkerStyle = marker.markerInfo.mapMarkerStyle
        val objectTitleStyle = mapMarkerStyle?.objectTitleStyle
        var isTextEmpty = false
        if (objectTitleStyle != null) {
            isTextEmpty = objectTitleStyle.title?.isEmpty() == true
        }

        return if (isTextEmpty) {
            dp50
        } else {
            dp50 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                37f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }
    }

    /**
     * Example at density 2 (12 dp = 24 px, cap 98 dp = 196 px, padding 24 dp = 48 px): length 5
     * gives 120 + 48 = 168 px, and length 10 gives 240, which is capped to 196, so 244 px. Without
     * a title style the width starts at MIN_SIZE, and any result below dp50 is raised to dp50.
     */
    fun computeLabelWidth(marker: PoiMarker): Int {
        var textLength = MIN_SIZE
        val mapMarkerStyle = marker.markerInfo.mapMarkerStyle
        val objectTitleStyle = mapMarkerStyle?.objectTitleStyle
        if (objectTitleStyle != null) {
            val length = objectTitleStyle.getTextLength()

            textLength = if (length * CHAR_WIDTH < TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    98f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ) {
                length * CHAR_WIDTH
            } else {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98f, Resources.getSystem().displayMetrics)
                    .toInt()
            }

            textLength += TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }
        if (textLength < dp50) {
            textLength = dp50
        }
        return textLength
    }
}
