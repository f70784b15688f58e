package com.lorvodex.redmap.basepoimap.marker

import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.interfaces.IMapMarker
import com.lorvodex.redmap.basepoimap.marker.interfaces.IMarkerManagerCallback
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.GetNearestMarkerV2Req
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MultiMarker
import com.lorvodex.redmap.basepoimap.model.PermanentMarkerInfo
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.basepoimap.utils.calculateDistance
import com.lorvodex.redmap.basepoimap.utils.isValidLatLng
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.redmap.basepoimap.utils.toPixelPoint
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYMapMotionEvent
import com.lorvodex.xymap.core.model.XYMarker
import org.json.JSONObject

/**
 * POI 标注管理：keeps the markers of the RN POI map by id and draws them on poiMapView through
 * their marker components; clicks and results go to the view's outerEventCallback.
 */
class MapMarkerManager(private val poiMapView: XYPOIMapView) : IMapMarker, IMarkerManagerCallback {

    companion object {
        private const val TAG = "MapMarkerManager"
    }

    private val outerEventCallback by lazy { poiMapView.outerEventCallback }

    private val markers = linkedMapOf<String, PoiMarker>()

    /** Kept apart from [markers], so clearMarkers and setMarkers leave it on the map. */
    private var permanentMarker: PoiMarker? = null

    private var selectedMarkerId: String? = null

    init {
        poiMapView.markerManagerCallback = this
    }

    override fun addMarker(marker: MarkerInfo) {
        showMarker(PoiMarker(marker))
        outerEventCallback?.onMarkerOperationDone(CommonCallbackModel(data = JSONObject().put("id", marker.id)))
    }

    override fun addMultiMarker(markers: MultiMarker) {
        val start = System.currentTimeMillis()
        markers.poiMarkers.forEach {
            it.isMini = markers.showMiniMarker
            it.isSelectMarker = it.markerInfo.id == markers.selectedPoiId
            showMarker(it)
        }
        if (markers.selectedPoiId.isNotEmpty()) {
            selectedMarkerId = markers.selectedPoiId
        }
        if (markers.reposition) {
            markers.repositionCenter?.let { poiMapView.moveToCenter(it, markers.withAnimation) }
        }
        val visibleIds = visibleMarkerIds()
        outerEventCallback?.onMarkerSearchResult(this.markers.size, (System.currentTimeMillis() - start).toInt(), visibleIds)
        reportImpressions(visibleIds)
    }

    /** Replaces the markers on the map with the given ones. */
    fun setMarkers(markers: MultiMarker) {
        val ids = markers.poiMarkers.map { it.markerInfo.id }.toSet()
        this.markers.keys.filter { it !in ids }.forEach { removeMarker(it) }
        addMultiMarker(markers)
    }

    fun setPermanentMarker(info: PermanentMarkerInfo) {
        permanentMarker?.destroyComponent()
        permanentMarker = null
        if (!info.show) return
        val poi = info.poi
        // A marker that follows the user stands at the user's last fix.
        if (info.followUser && isValidLatLng(poiMapView.currentLocationLat, poiMapView.currentLocationLng)) {
            poi.latitude = poiMapView.currentLocationLat
            poi.longitude = poiMapView.currentLocationLng
        }
        permanentMarker = PoiMarker(poi, needCollision = false).also {
            it.refresh(poiMapView.context, poiMapView)
        }
    }

    override fun removeMarker(markerId: String) {
        markers.remove(markerId)?.destroyComponent()
        if (selectedMarkerId == markerId) selectedMarkerId = null
    }

    override fun clearMarkers() {
        markers.values.forEach { it.destroyComponent() }
        markers.clear()
        selectedMarkerId = null
    }

    /**
     * The nearest marker of the requested style (any style when styleId is empty) to the map
     * center; a region other than 0 looks only at the markers on screen. The result goes out as
     * onMarkerRemoved, which the RN view sends as onNearestMarkerV2Result.
     */
    override fun queryNearestMarker(param: GetNearestMarkerV2Req) {
        val center = poiMapView.cameraPosition?.target
        val visibleIds = if (param.region != 0) visibleMarkerIds() else null
        val nearest = markers.values
            .filter { param.styleId.isEmpty() || it.markerInfo.mapMarkerStyle?.styleId == param.styleId }
            .filter { visibleIds == null || it.markerInfo.id in visibleIds }
            .minByOrNull { calculateDistance(center, it.markerInfo.toLatLng()) }
        val result = if (center == null || nearest == null) {
            CommonCallbackModel(code = -1, msg = "no marker", data = null)
        } else {
            val info = nearest.markerInfo
            CommonCallbackModel(data = JSONObject()
                .put("id", info.id)
                .put("latitude", info.latitude)
                .put("longitude", info.longitude)
                .put("distance", calculateDistance(center, info.toLatLng()).toDouble()))
        }
        outerEventCallback?.onMarkerRemoved(result)
    }

    fun destroy() {
        clearMarkers()
        permanentMarker?.destroyComponent()
        permanentMarker = null
        poiMapView.markerManagerCallback = null
    }

    override fun getSelectedMarkerId(): String? = selectedMarkerId

    override fun onMapMotion(event: XYMapMotionEvent) {
        MapLog.logDebug(TAG, "onMapMotion: $event")
    }

    override fun getVisibleMarkerIds(position: XYCameraPosition): List<String> = visibleMarkerIds()

    /** Ids of the markers inside the map's content area. */
    private fun visibleMarkerIds(): List<String> {
        val bounds = poiMapView.mapContentLatLngBounds ?: poiMapView.visibleRegion?.latLngBounds ?: return emptyList()
        return markers.values.filter { bounds.contains(it.markerInfo.toLatLng()) }.map { it.markerInfo.id }
    }

    /**
     * Selects the clicked marker; the marker selected before it is reported as deselected
     * (onMarkerAdded, which the RN view sends as onDeselectedMarker).
     */
    override fun onMarkerClick(marker: XYMarker) {
        val poi = markers.values.firstOrNull { it.markerComponent?.getMarker() === marker || it.isSameMarker(marker) }
            ?: return
        val previous = selectedMarkerId?.let { markers[it] }
        if (previous != null && previous !== poi) {
            previous.isSelectMarker = false
            previous.refresh(poiMapView.context, poiMapView)
            outerEventCallback?.onMarkerAdded(previous.markerInfo)
        }
        selectedMarkerId = poi.markerInfo.id
        poi.isSelectMarker = true
        poi.refresh(poiMapView.context, poiMapView)
        val point = poiMapView.toScreenLocation(poi.markerInfo.toLatLng())?.toPixelPoint()
        outerEventCallback?.onPoiMarkerClick(poi, point?.x, point?.y)
    }

    /** Draws the marker, replacing one with the same id. */
    private fun showMarker(poi: PoiMarker) {
        val id = poi.markerInfo.id
        markers.remove(id)?.destroyComponent()
        markers[id] = poi
        poi.refresh(poiMapView.context, poiMapView, forceUpdate = true)
        poi.markerStatus = PoiMarker.MarkerStatus.DISPLAYED
    }

    /** Markers on screen for the first time are reported once each. */
    private fun reportImpressions(visibleIds: List<String>) {
        val shown = visibleIds.mapNotNull { markers[it] }.filter { !it.hasImpressed }
        if (shown.isEmpty()) return
        shown.forEach { it.hasImpressed = true }
        outerEventCallback?.onMarkersLoaded(shown.map { it.markerInfo })
    }
}
