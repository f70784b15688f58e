/*
 * Declares how overlays are added to a map view: each add method takes an options object and
 * returns the created overlay handle or null, which callers must check. It also toggles building
 * display and installs the adapter that supplies marker info-window views.
 */
package com.lorvodex.xymap.core.interfaces

import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYGroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlayOptions
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions

interface IXYMapViewOverlay {
    /**
     * Check the result for null before using the marker.
     */
    fun addMarker(options: XYMarkerOptions): XYMarker?

    fun addPolyline(options: XYPolylineOptions): XYPolyline?

    fun addPolygon(options: XYPolygonOptions): XYPolygon?

    fun addCircle(options: XYCircleOptions): XYCircle?

    // 添加地面图片覆盖物图层
    fun addGroundOverlay(options: XYGroundOverlayOptions): XYGroundOverlay?

    // 添加波动图图层
    fun addScatterPlotOverlay(options: XYScatterPlotOverlayOptions): XYScatterPlotOverlay?

    // 设置楼块显示
    fun setBuildingsEnabled(enabled: Boolean)

    // 设置视图Adapter
    fun setInfoWindowAdapter(adapter: XYInfoWindowAdapter)
}
