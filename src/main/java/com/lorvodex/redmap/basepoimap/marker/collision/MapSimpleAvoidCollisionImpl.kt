/*
 * Handles simple info-window markers for collision avoidance. updateParams clears the selection
 * flag and hides markers outside the bounds. When a marker cannot be shown at full size, it may
 * still be kept as a mini marker if auto-scaling is on and the style does not turn the pin off.
 * computeIconRect estimates the label width from the title and description lengths. It then builds
 * a box that sits above the marker's screen point, shifted 6 dp to the left, and stores the box's
 * offsets on the marker.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue

import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.xymap.XYMapView

open class MapSimpleAvoidCollisionImpl constructor(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    companion object {
        private val TITLE_CHAR_WIDTH =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        private val SUBTITLE_CHAR_WIDTH =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        /**
         * Horizontal padding added to the longer of the two estimated text widths.
         */
        private val PADDING =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics).toInt()
        /**
         * Height of the box above the anchor, stored as the negative top offset.
         */
        private val OFFSET_Y =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, Resources.getSystem().displayMetrics).toInt()
        private val OFFSET_X =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
    }

    override fun updateParams(params: AvoidCollisionParams) {
        super.updateParams(params)
        val marker = params.poiMarker
        marker.isSelectMarker = false // updateParams 执行的时候会去取消之前的选中状态

        val bounds = params.bounds
        if (bounds != null && !bounds.contains(marker.markerInfo.toLatLng())) {
            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            return
        }

        if (canDisplay(marker)) {
            // An already displayed marker that fits returns to full size and keeps its status.
            if (marker.markerStatus == PoiMarker.MarkerStatus.DISPLAYED) {
                marker.isMini = false
            } else {
                setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
            }
        } else {
            // 自适应缩小时以迷你样式显示，没有大头针的样式则隐藏
            if (params.autoScale && marker.markerInfo.mapMarkerStyle?.simpleInfoStyle?.showPin != false) {
                setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
                marker.isMini = true
            } else {
                setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            }
        }
    }

    override fun computeIconRect(marker: PoiMarker): RectF? {
        val xyLatLng = marker.markerInfo.toLatLng()
        val point = map.toScreenLocation(xyLatLng) // 对应地理坐标的屏幕坐标

        var anchorPointCollisionRect = Rect()   // 存储icon显示的边界值
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            // Example at density 2 with a label width of 298 px: left is -(149 + 12) = -161 and
            // right is 149 - 12 = 137, so the box spans 298 px but sits 12 px left of centre; top
            // is -OFFSET_Y = -108 px.
            val leftDistance = -(computeLabelWidth(marker) / 2 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                Resources.getSystem().displayMetrics
            ).toInt())
            params.left = leftDistance
            params.top = -OFFSET_Y
            val rightDistance = computeLabelWidth(marker) / 2 - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                Resources.getSystem().displayMetrics
            ).toInt()
            params.right = rightDistance
            params.bottom = -OFFSET_X
            anchorPointCollisionRect.apply {
                left = point.x + params.left
                top = point.y + params.top
                right = point.x + params.right
                // The box's bottom edge is the anchor row itself.
                bottom = point.y
            }
            marker.markerAvoidCollisionParams = params
            return RectF(anchorPointCollisionRect)
        }
        return null
    }

    /**
     * Takes the wider of title length times 12 dp and description length times 10 dp, then adds 40
     * dp and 9 dp. At density 2, a 6-character title (144 px) and a 10-character description (200
     * px) give 200 + 80 + 18 = 298 px. A missing text counts as zero length.
     */
    fun computeLabelWidth(marker: PoiMarker): Int {
        val title = marker.markerInfo.mapMarkerStyle?.simpleInfoStyle?.title ?: ""
        val name: String = marker.markerInfo.mapMarkerStyle?.simpleInfoStyle?.desc ?: ""
        val titleLength = title.length * TITLE_CHAR_WIDTH
        val desLength = name.length * SUBTITLE_CHAR_WIDTH
        val max = if (titleLength > desLength) {
            titleLength
        } else {
            desLength
        }
        return max + PADDING + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            9f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
}
