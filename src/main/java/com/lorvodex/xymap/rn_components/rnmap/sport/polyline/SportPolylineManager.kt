/*
 * Draws sport track segments on an XYMapView as textured polylines and keeps the current line for
 * each segment index. drawTrackPolyline converts the points, computes a 10dp width and builds the
 * line through createPolyline. It then swaps that line into the shared map in place of any earlier
 * line for the same index. clearPolylines calls draw() on every stored line and then empties the
 * map.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.polyline

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.util.TypedValue
import androidx.annotation.DrawableRes

import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.rn_components.R
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.toXYLatLng
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog

class SportPolylineManager(val mapView: XYMapView) {

    companion object {
    }

    /**
     * Maps a segment index to its current polyline, with at most one entry per index.
     */
    private val runningPolyLines by lazy {
        HashMap<Int, XYPolyline>()
    }

    fun clearPolylines() {
        runningPolyLines.forEach { (index, polyline) ->

            polyline.draw()
        }
        // Clears only after the loop, because removing entries from a HashMap while iterating it
        // throws ConcurrentModificationException.
        runningPolyLines.clear()
    }

    fun createPolyline(
        points: List<XYLatLng>,
        width: Float,
        @DrawableRes customIconRes: Int,
    ): XYPolyline? {
        // Uses z-index 100 and butt caps, and decodes the texture bitmap again on every call.
        val option = XYPolylineOptions()
            .setPoints(points.toMutableList())
            .setWidth(width)
            .setZIndex(100f)
            .setLineCapType(XYPolylineOptions.LineCapType.LineCapButt)
            .withCustomTexture(
                BitmapFactory.decodeResource(
                    mapView.context.resources,
                    customIconRes
                )
            )
        // Can return null; callers then leave their stored lines unchanged.
        return mapView.addPolyline(option)
    }

    fun drawTrackPolyline(trackPoints: List<RedMapPoint>, pointIndex: Int) {

        val pointList = arrayListOf<XYLatLng>()
        trackPoints.forEach { point ->
            pointList.add(point.toXYLatLng())
        }
        MapLog.info(
            "SportPolylineManager",
            "绘制运动轨迹路线: ${pointIndex}段   ${trackPoints.size} "
        )

        val customIcon = R.drawable.red_map_line_light_texture
        // Converts 10dp to pixels with the system display metrics, so a density of 3 gives 30px.
        val lineWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        )
        val polyline = createPolyline(
            pointList,
            lineWidth,
            customIcon
        )

        polyline?.let {
            // Runs only when a new line was built: the old line for this index gets draw() and is
            // replaced, so one entry per index remains.
            runningPolyLines[pointIndex]?.draw()
            runningPolyLines.remove(pointIndex)
            runningPolyLines[pointIndex] = polyline
        }
    }

}
