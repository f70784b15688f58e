/*
 * Default entrance-card strategy that derives both the camera area and the markers from the card's
 * marker list, sized to the snapshot view.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import com.lorvodex.redmap.basepoimap.model.EntranceMapCardInfo
import com.lorvodex.redmap.basepoimap.model.drawMarkersOnSnapshot
import com.lorvodex.redmap.basepoimap.model.getMapArea
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLngBounds

/**
 * @description: 地图基本行为策略
 */
class DefaultMapAreaCtrlStrategy : BaseMapAreaCtrlStrategy() {

    override fun calculateMapArea(
        context: Context,
        view: XYSnapshotMapView,
        info: EntranceMapCardInfo?,
        areaCallback: (Pair<XYLatLngBounds, XYBoundsPadding>) -> Unit
    ) {
        // Nothing happens, and areaCallback is never called, when the map view, info or markers
        // are null; width and height read 0 before layout.
        view.getXYMapView()?.let { mapView ->
            info?.markers?.let { markers ->
                markers.getMapArea(context, mapView, view.width, view.height, areaCallback)
            }
        }
    }

    override fun addEntranceMarkers(
        context: Context,
        view: XYSnapshotMapView,
        info: EntranceMapCardInfo?
    ) {
        // Markers are drawn even without a map view, using showUserLocation from the same info.
        info?.markers?.let { markers ->
            markers.drawMarkersOnSnapshot(context, view, view.width, view.height, info.showUserLocation)
        }
    }
}
