/*
 * Declares the general map controls: applying a config and a status, moving the view by coordinate
 * or to a screen Point, setting a region, toggling user interaction, taking a snapshot with
 * insets, and opening a navigation sheet. Every method returns nothing, so any outcome has to be
 * reported by another path.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import android.graphics.Point
import com.lorvodex.redmap.basepoimap.model.ChangeMapStatusInfo
import com.lorvodex.redmap.basepoimap.model.MapConfigInfo
import com.lorvodex.redmap.basepoimap.model.MapRegionInfo
import com.lorvodex.redmap.basepoimap.model.SnapShotInsets
import com.lorvodex.redmap.basepoimap.polyline.model.OpenNavigationSheetInfo
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * Shared map control APIs.
 */
interface IPoiMapCommon {
    fun setMapConfig(config: MapConfigInfo)
    fun setMapStatus(status: ChangeMapStatusInfo)
    fun setMapCenter(center: XYLatLng)
    fun setMapRegion2(region: MapRegionInfo)
    fun moveToScreenPoint(point: Point)
    fun setInteractionEnabled(enabled: Boolean)
    fun takeSnapshot(options: SnapShotInsets)
    fun openNavigationSheet(params: OpenNavigationSheetInfo)
}
