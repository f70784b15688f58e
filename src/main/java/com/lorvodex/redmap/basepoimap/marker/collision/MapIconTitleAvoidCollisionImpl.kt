/*
 * Collision handling for markers drawn as an icon with a title. The icon rect is a 22dp-tall box
 * centered on the marker's screen point, with a width estimated from the title length.
 * updateParams lets the base class compute and save that rect first. It then hides markers outside
 * params.bounds and otherwise sets PENDING_DISPLAY or HIDE depending on canDisplay.
 * computeTitleRect is not overridden, so downgradeMarkerRect stays null.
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

class MapIconTitleAvoidCollisionImpl(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    override fun updateParams(params: AvoidCollisionParams) {

        // This must run first, because canDisplay reads the markerRect that this call stores.
        super.updateParams(params)

        val currentMarker = params.poiMarker

        val bounds = params.bounds


        // A null bounds skips the visible-area check entirely.
        if (bounds != null && !bounds.contains(currentMarker.markerInfo.toLatLng())) {

            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            return
        }

        // Only markers inside the bounds reach the overlap test against earlier markers.
        if (canDisplay(currentMarker)) {

            setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
        } else {

            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
        }

    }

    override fun computeIconRect(poiMarker: PoiMarker): RectF? {

        val markerPositionLatLng = poiMarker.markerInfo.toLatLng()

        val markerPositionAtScreen = map.toScreenLocation(markerPositionLatLng)

        val rect = Rect()

        if (markerPositionAtScreen != null) {
            // Offsets follow the layout resolveCollision expects: top and left hold the x offsets
            // of the left and right edges, and right and bottom hold the y offsets of the top and
            // bottom edges.
            val avoidCollisionParams = MarkerAvoidCollisionParams()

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
     * Width is title chars × 12dp plus 8dp plus another 12dp, capped at 120dp, and a missing title
     * gives 60dp. A 5-character title gives 60 + 8 + 12 = 80dp. A 10-character one gives 140dp,
     * capped to 120dp. An empty title gives 20dp, since there is no lower bound.
     */
    fun measureMarkerWidth(marker: PoiMarker): Int {

        val type = marker.markerInfo.mapMarkerStyle

        val title = type?.titleStyle?.title ?: return minWidth

        var width = title.length * charWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt() + subCharWidth

        width = if (width > maxWidth) maxWidth else width

        return width
    }

    companion object {

        /**
         * All sizes are computed once from the system display density and truncated to whole
         * pixels.
         */
        val charWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        val subCharWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()

        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics).toInt()
        val minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt()

        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics).toInt()
    }
}
