/*
 * Adds a tap hotspot to a snapshot map view for each marker that projects to a screen point. The
 * hotspot is added inside the marker's own callback, so it appears only when that callback runs
 * with a non-null marker.
 */
package com.lorvodex.redmap.basepoimap.model

import android.content.Context
import android.graphics.RectF
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.redmap.snapshotmap.model.Hotspot
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * 批量设置标注的点击事件
 */
fun RenderMapInfo.setMarkerHotSpots(
    mapView: XYSnapshotMapView,
    context: Context,
    onMarkerClick: (PoiMarker) -> Unit
) {
    markers.forEach { poi ->
        val latLng = poi.markerInfo.run { XYLatLng(latitude, longitude) }
        // If the map view or the projection is null, this marker gets no callback and no hotspot.
        val point = mapView.getXYMapView()?.toScreenLocation(latLng)
        var rect: RectF? = null

        point?.let {
            poi.setCallback { marker ->
                marker ?: return@setCallback
                val markerWidth = marker.getInfoWindowLayoutResource(context)
                val markerHeight = marker.getIconResource(context)
                val xRatio = marker.getAnchorU()
                val yRatio = marker.getAnchorV()
                // The anchors set where the point sits inside the box. For example, point
                // (100,200), size 40×60 and anchors 0.5 and 1 give left 80, top 140, right 120,
                // bottom 200.
                rect = RectF().apply {
                    left = it.x - markerWidth * xRatio
                    top = it.y - markerHeight * yRatio
                    right = it.x + markerWidth * (1 - xRatio)
                    bottom = it.y + markerHeight * (1 - yRatio)
                }

                rect?.let { rect ->
                    mapView.addHotspot(Hotspot(rect) { onMarkerClick(poi) })
                }
            }

        }

    }

}
