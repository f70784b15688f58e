/*
 * Renders a map by handing markers, polylines and the user location to three helper renderers.
 * Each helper is created lazily on first use. calculateMapArea fits the map to the vertices of the
 * control polygon, using its padding or zero padding. It reports nothing when the polygon is
 * missing or empty, when no map view is available, or when build returns null.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLngBounds

class RCTRenderMapStrategy(private val mapView: XYMapView) : BaseRenderMapStrategy() {

    /**
     * The marker renderer is built with the constructor's mapView, not the XYSnapshotMapView
     * passed to each render call.
     */
    private val markerRender: DefaultRenderMapMarker by lazy {
        DefaultRenderMapMarker(mapView)
    }

    private val polylineRender: DefaultRenderMapPolyline by lazy {
        DefaultRenderMapPolyline()
    }

    private val userLocationRender: DefaultRenderUserLocation by lazy {
        DefaultRenderUserLocation()
    }

    override fun calculateMapArea(
        context: Context,
        map: XYSnapshotMapView,
        info: RenderMapInfo?,
        areaCallback: (Pair<XYLatLngBounds, XYBoundsPadding>) -> Unit
    ) {
        info ?: return
        val mapControl = info.mapControl
        // 设置地图 rect
        if (mapControl?.polygon?.isNotEmpty() == true) {
            map.getXYMapView()?.latLngBoundsBuilder?.let { xyLatLngBoundsBuilder ->
                // 适配范围矩形
                mapControl.polygon.forEach {
                    // Every polygon vertex is added to the same builder, so the bounds enclose the
                    // whole polygon.
                    xyLatLngBoundsBuilder.include(it)
                }
                // When build returns null, no area is reported.
                val xyLatLngBounds = xyLatLngBoundsBuilder.build()
                if (xyLatLngBounds != null) {
                    areaCallback(
                        Pair(
                            xyLatLngBounds,
                            mapControl.padding ?: XYBoundsPadding(
                                0,
                                0,
                                0,
                                0
                            )
                        )
                    )
                }
            }
        }
    }

    override fun renderMarkers(
        context: Context,
        map: XYSnapshotMapView,
        info: RenderMapInfo?
    ) {
        markerRender.renderMarkers(context, map, info)
    }

    override fun renderCards(
        context: Context,
        map: XYSnapshotMapView,
        info: RenderMapInfo?
    ) {
        // Card rendering here draws polylines.
        polylineRender.render(context, map, info)
    }

    override fun renderLayers(
        context: Context,
        map: XYSnapshotMapView,
        info: RenderMapInfo?
    ) {
        // Layer rendering here adds the user location.
        userLocationRender.addUserLocation(context, map, info)
    }

}
