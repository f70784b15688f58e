/*
 * Receives marker events: additions, bulk loads, removals, operation results, POI taps and search
 * results.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.PoiMarker

interface IMapMarkerCallback {
    fun onMarkerAdded(data: MarkerInfo)
    fun onMarkerOperationDone(data: CommonCallbackModel)
    /**
     * x and y are nullable, so implementations must handle a tap that has no screen position.
     */
    fun onPoiMarkerClick(extra: PoiMarker, x: Int?, y: Int?)
    /**
     * markerIds is nullable, so implementations must treat a missing list apart from an empty one.
     */
    fun onMarkerSearchResult(status: Int, count: Int, markerIds: List<String>?)
    fun onMarkersLoaded(data: List<MarkerInfo>)
    fun onMarkerRemoved(event: CommonCallbackModel)
}
