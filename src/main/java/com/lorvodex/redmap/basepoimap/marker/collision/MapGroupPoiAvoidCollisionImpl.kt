/*
 * Collision handling for group POI markers. The icon rect is a 98dp-tall box centered on the
 * marker's screen point, as wide as the longer of its title and description. updateParams computes
 * that box through the base class, then sets PENDING_DISPLAY without calling canDisplay, so
 * overlaps never hide these markers here.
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

class MapGroupPoiAvoidCollisionImpl(xyMapView: XYMapView) : BaseAvoidCollisionImpl(xyMapView) {

    override fun updateParams(params: AvoidCollisionParams) {
        super.updateParams(params)

        setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
    }


    override fun computeIconRect(poiMarker: PoiMarker): RectF? {

        val markerPositionLatLng = poiMarker.markerInfo.toLatLng()

        val markerPositionAtScreen = map.toScreenLocation(markerPositionLatLng)

        val rect = Rect()

        if (markerPositionAtScreen != null) {
            // Offsets use the layout resolveCollision reads back: top and left hold the x offsets
            // of the left and right edges, and right and bottom hold the y offsets of the top and
            // bottom edges.
            val avoidCollisionParams = MarkerAvoidCollisionParams()

            // Integer division halves the pixel width, so an odd width yields a box one pixel
            // narrower than measured.
            avoidCollisionParams.top = -measureMarkerWidth(poiMarker) / 2

            avoidCollisionParams.right = -height / 2

            avoidCollisionParams.left = measureMarkerWidth(poiMarker) / 2

            avoidCollisionParams.bottom = height / 2

            rect.left = markerPositionAtScreen.x + avoidCollisionParams.top

            rect.top = markerPositionAtScreen.y + avoidCollisionParams.right

            rect.right = markerPositionAtScreen.x + avoidCollisionParams.left

            rect.bottom = markerPositionAtScreen.y + avoidCollisionParams.bottom

            poiMarker.markerAvoidCollisionParams = avoidCollisionParams

            return RectF(rect)
        }

        return null
    }

    /**
     * Title chars × 14dp and description chars × 12dp are each taken as 60dp when missing. The
     * larger one is kept, raised to at least 50dp and capped at 204dp. A 4-character title with no
     * description gives max(56dp, 60dp) = 60dp. A 20-character title gives 280dp, capped to 204dp.
     */
    fun measureMarkerWidth(marker: PoiMarker): Int {

        val type = marker.markerInfo.mapMarkerStyle?.groupPoiMarkerStyle

        val typeLength = type?.title?.let { it.length * charWidth } ?: minWidth

        val titleLength = type?.desc?.let { it.length * subCharWidth } ?: minWidth

        var width = typeLength

        width = if (width < titleLength) titleLength else width

        val minContentWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()

        width = if (width < minContentWidth) minContentWidth else width

        width = if (width > maxWidth) maxWidth else width

        return width
    }

    /**
     * These pixel sizes are computed once from the system display density and truncated to whole
     * pixels.
     */
    companion object {

        val charWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt()
        val subCharWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()


        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 204f, Resources.getSystem().displayMetrics).toInt()
        val minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt()

        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98f, Resources.getSystem().displayMetrics).toInt()
    }
}
