/*
 * Places a large super marker as a single box centered above its anchor. It shows the marker only
 * when the inherited canDisplay allows it and hides it otherwise. computeIconRect supplies that
 * box and stores the offsets on the marker, but unlike the other placements here it does not save
 * the box or set markerRect.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.XYMapView

class MapSuperMarkerAvoidCollisionImpl(map: XYMapView) : BaseAvoidCollisionImpl(map) {
    override fun updateParams(params: AvoidCollisionParams) {
        if (PatchProxy.proxyVoid1Para(params, this, MapSuperMarkerAvoidCollisionImpl::class.java, 4519)) {
            return
        }
        super.updateParams(params)
        // Every update ends in either pending display or hide, whatever the marker's current
        // status.
        setMarkerStatus(if (canDisplay(params.poiMarker))
            PoiMarker.MarkerStatus.PENDING_DISPLAY else PoiMarker.MarkerStatus.HIDE)
    }

    /**
     * The box is 300dp wide, centered on x, and 203dp tall with its bottom on the anchor. For
     * example, density 3 and anchor (540, 1200) give (90, 591, 990, 1200). Returns null when the
     * point cannot be projected.
     */
    override fun computeIconRect(marker: PoiMarker): RectF? {
        val result = PatchProxy.proxy1Para(marker, this, MapSuperMarkerAvoidCollisionImpl::class.java, 4520)
        if (result.isSupported) {
            return result.result as RectF?
        }
        val point: Point? = map.toScreenLocation(marker.markerInfo.toLatLng())
        val rect = Rect()
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            params.top = -markerWidth / 2
            params.right = -markerHeight
            params.left = markerWidth / 2
            params.bottom = 0
            rect.left = point.x + params.top
            rect.top = point.y + params.right
            rect.right = point.x + params.left
            rect.bottom = point.y + params.bottom
            marker.markerAvoidCollisionParams = params
            return RectF(rect)
        }
        return null
    }

    companion object {
        /**
         * Converted once, when the companion is initialised, from the system display metrics.
         */
        private val markerWidth: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f,
                    Resources.getSystem().displayMetrics).toInt()
        private val markerHeight: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203f,
                    Resources.getSystem().displayMetrics).toInt()
    }
}
