/*
 * Declares marker operations: adding one MarkerInfo or a MultiMarker batch, removing a marker by
 * string id, and clearing all markers. queryNearestMarker returns nothing, so its answer has to
 * arrive by another path.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.GetNearestMarkerV2Req
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MultiMarker

/**
 * Marker overlay capabilities.
 */
interface IMapMarker {
    fun addMarker(marker: MarkerInfo)
    fun addMultiMarker(markers: MultiMarker)
    fun removeMarker(markerId: String)
    fun queryNearestMarker(param: GetNearestMarkerV2Req)
    fun clearMarkers()
}
