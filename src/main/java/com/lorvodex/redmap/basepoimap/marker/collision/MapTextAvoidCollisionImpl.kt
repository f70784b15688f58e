/*
 * Shows colored text markers only when they have text, sit inside the given bounds, and their
 * centered box does not overlap others. updateParams hides markers outside the bounds and then
 * asks canDisplay. canDisplay checks for a title or description and skips testing when collision
 * is off. Otherwise it builds the box from the style's width, height and vertical offset, stores
 * it on the marker, saves it and tests it.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.XYMapView

class MapTextAvoidCollisionImpl(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    override fun updateParams(params: AvoidCollisionParams) {
        if (PatchProxy.proxyVoid1Para(params, this, MapTextAvoidCollisionImpl::class.java, 4554)) {
            return
        }
        super.updateParams(params)

        val marker = params.poiMarker
        // marker不在区域内，直接隐藏
        params.bounds?.let {
            val inBounds: Boolean = it.contains(marker.markerInfo.toLatLng())
            if (!inBounds) {
                setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                return
            }
        }

        if (canDisplay(marker)) {
            // A displayed marker that still fits keeps its status, so it is not queued again.
            if (marker.markerStatus === PoiMarker.MarkerStatus.DISPLAYED) {
                return
            }
            setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
        } else {
            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
        }
    }

    /** 判断是否需要展示+碰撞检测*/
    override fun canDisplay(marker: PoiMarker): Boolean {
        val result = PatchProxy.proxy1Para(marker, this, MapTextAvoidCollisionImpl::class.java, 4558)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // With no colored text style there is nothing to place, so updateParams hides the marker.
        val coloredTextStyle = marker.markerInfo.mapMarkerStyle?.coloredTextStyle ?: return false
        // The text check comes before needCollision, so markers without text are hidden even when
        // collision is off.
        if (coloredTextStyle.title.isEmpty() && coloredTextStyle.desc.isEmpty()) {
            MapLog.logDebug("MapTextAvoidCollisionImpl", "无文案展示")
            return false
        }
        if (!marker.needCollision) {
            MapLog.logDebug("MapTextAvoidCollisionImpl", "碰撞检测未开启")
            return true
        }
        // A null screen point leaves rect empty at the origin, and that box is still tested.
        val point: Point? = map.toScreenLocation(marker.markerInfo.toLatLng())
        val markerWidth: Float = coloredTextStyle.markerWidth
        val markerHeight: Int = coloredTextStyle.markerHeight
        val centerOffsetY: Float = coloredTextStyle.centerOffsetY
        val rect = Rect()
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            // The box is centered on x, with half widths truncated by toInt, and spans from y
            // minus height plus offset down to y plus offset. For example, width 200.5, height 60,
            // offset 10 and anchor (300, 400) give (200, 350, 400, 410).
            params.top = -(markerWidth / 2f).toInt()
            params.right = -markerHeight + centerOffsetY.toInt()
            params.left = (markerWidth / 2f).toInt()
            params.bottom = centerOffsetY.toInt()
            rect.left = point.x + params.top
            rect.top = point.y + params.right
            rect.right = point.x + params.left
            rect.bottom = point.y + params.bottom
            marker.markerAvoidCollisionParams = params
            marker.markerRect = RectF(rect)
            saveMarkerScreenRect(RectF(rect))
        }

        // Inverted so that true means the box is free.
        return !hasCollision(RectF(rect), marker.markerInfo.id)
    }

    /**
     * Returns null unless PatchProxy handles the call; the text box is built in canDisplay
     * instead.
     */
    override fun computeIconRect(marker: PoiMarker): RectF? {
        val result = PatchProxy.proxy1Para(marker, this, MapTextAvoidCollisionImpl::class.java, 4566)
        if (result.isSupported) {
            return result.result as RectF?
        }
        return null
    }

}
