/*
 * Receives general map events, such as load, drag, zoom, center changes, POI selection, route
 * results and location permission results.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.MapCenterChangedParams
import com.lorvodex.xymap.core.model.XYLatLng

interface IPoiMapCommonCallback {
    fun onMapLoaded(data: CommonCallbackModel)
    fun onMapDragged(data: CommonCallbackModel)
    fun onMapZoomed(data: CommonCallbackModel)
    fun onSelectedPoiId(poiId: String?)
    fun onRouteResult(start: XYLatLng?, status: Int?, lines: List<XYLatLng>)
    fun onMapCenterChanged(params: MapCenterChangedParams)
    fun onMapCenterWillChange(source: Int)
    fun onMapStatusResult(event: CommonCallbackModel)
    /**
     * accuracy defaults to null, but userInfo has no default. Callers must pass userInfo even when
     * lat and lng are null.
     */
    fun onRequestLocationPermissionResult(status: Int, lat: Double?, lng: Double?, accuracy: Int? = null, userInfo: String)
    /**
     * This is the only method here with an empty default body, so implementers may leave it out.
     */
    fun onLocationPermissionChecked(statusCode: Int) {}
}
