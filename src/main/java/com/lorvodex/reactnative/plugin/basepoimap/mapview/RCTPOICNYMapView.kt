/*
 * A React Native map view that puts one XYPOIMapView inside this frame and passes map commands
 * from JavaScript to five managers built around it: common map state, markers, polylines, circles
 * and track tracing. Each override first calls PatchProxy with its own fixed number and returns at
 * once if that call returns true. Otherwise every non-lifecycle override makes one forwarding call
 * and returns nothing, so any answer reaches the caller through the managers. The init block
 * registers the view for React lifecycle callbacks, which pause, resume or tear down the map and
 * empty the managers.
 */
package com.lorvodex.reactnative.plugin.basepoimap.mapview

import android.graphics.Point
import android.widget.FrameLayout

import com.facebook.react.uimanager.ThemedReactContext
import com.lorvodex.redmap.basepoimap.MapCommonManager
import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.circle.MapCircleOverlayManager
import com.lorvodex.redmap.basepoimap.interfaces.IMapCircle
import com.lorvodex.redmap.basepoimap.interfaces.IMapMarker
import com.lorvodex.redmap.basepoimap.interfaces.IMapPolyline
import com.lorvodex.redmap.basepoimap.interfaces.IPoiMapCommon
import com.lorvodex.redmap.basepoimap.interfaces.ITrackTrace
import com.lorvodex.redmap.basepoimap.marker.MapMarkerManager
import com.lorvodex.redmap.basepoimap.model.AddTrackTraceReq
import com.lorvodex.redmap.basepoimap.model.ChangeMapStatusInfo
import com.lorvodex.redmap.basepoimap.model.GetNearestMarkerV2Req
import com.lorvodex.redmap.basepoimap.model.MapCenterRadius
import com.lorvodex.redmap.basepoimap.model.MapConfigInfo
import com.lorvodex.redmap.basepoimap.model.MapRegionInfo
import com.lorvodex.redmap.basepoimap.model.MapTypeEnum
import com.lorvodex.redmap.basepoimap.model.MapViewArea
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MultiCircle
import com.lorvodex.redmap.basepoimap.model.MultiMarker
import com.lorvodex.redmap.basepoimap.model.PermanentMarkerInfo
import com.lorvodex.redmap.basepoimap.model.PolygonRegion
import com.lorvodex.redmap.basepoimap.model.SnapShotInsets
import com.lorvodex.redmap.basepoimap.model.TrackTraceReq
import com.lorvodex.redmap.basepoimap.polyline.MapPolylineManager
import com.lorvodex.redmap.basepoimap.polyline.model.OpenNavigationSheetInfo
import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.basepoimap.sport.SportManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * Default arguments are evaluated left to right, so each default manager is built on the
 * poiMapView of this instance, and sportManager shares the same polylineManager. If a caller
 * passes its own poiMapView but keeps the default managers, they still use that view; if it passes
 * a manager built on another view, that manager draws there instead.
 */
open class RCTPOICNYMapView constructor(
        reactContext : ThemedReactContext,
        source : MapTypeEnum,
        private val poiMapView : XYPOIMapView = XYPOIMapView(reactContext.baseContext),
        private val polylineManager : MapPolylineManager = MapPolylineManager(poiMapView),
        private val sportManager : SportManager = SportManager(poiMapView, polylineManager),
        private val markerManager : MapMarkerManager = MapMarkerManager(poiMapView),
        private val commonManager : MapCommonManager = MapCommonManager(poiMapView),
        private val circleManager : MapCircleOverlayManager = MapCircleOverlayManager(poiMapView)) :
        RCTPOIMapBaseView(reactContext, source) ,
        IPoiMapCommon, IMapMarker, ITrackTrace, IMapPolyline, IMapCircle {

    /**
     * The base class runs first, then the view is paused and each manager drops what it holds.
     * sportManager is stopped before polylineManager.clearMaps, and sportManager was given that
     * same polylineManager at construction.
     */
    override fun onHostDestroy() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 466)) return
        super.onHostDestroy()
        poiMapView.onPause()
        sportManager.onDestroy()
        polylineManager.clearMaps()
        markerManager.destroy()
        circleManager.clearCircles()
    }

    override fun onHostPause() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 465)) return
        super.onHostPause()
        // The engine only: poiMapView.onPause() tears the view down, as in onHostDestroy.
        poiMapView.delegate.onPause()
    }

    /**
     * Matches onHostPause: only the delegate resumes here, while the view itself keeps the state
     * set by the onResume call in init.
     */
    override fun onHostResume() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 464)) return
        super.onHostResume()
        poiMapView.delegate.onResume()
    }

    /**
     * Removes only the polylines named in the list; an empty list passes through unchanged, and
     * its handling is up to polylineManager.
     */
    override fun removePolylines2(list : List<String>) {
        if (PatchProxy.proxyVoid1Para(list, this, RCTPOICNYMapView::class.java, 454)) return
        polylineManager.removePolylines2(list)
    }

    override fun resumeTrackTrace() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 448)) return
        sportManager.resumeTrackTrace()
    }

    override fun addTrackTrace(req : AddTrackTraceReq) {
        if (PatchProxy.proxyVoid1Para(req, this, RCTPOICNYMapView::class.java, 443)) return
        sportManager.addTrackTrace(req)
    }

    /**
     * Kotlin assigns all constructor properties before any init block runs, so poiMapView and the
     * managers already exist here even though this block comes after some methods. The view is
     * resumed once at construction and given the listeners onMapRnEventListener and
     * performanceInfoCallAc, which this class does not declare. It is then added to fill this
     * frame.
     */
    init {
        poiMapView.onResume()
        poiMapView.outerEventCallback = onMapRnEventListener
        poiMapView.performanceInfoCall = performanceInfoCallAc
        // Without this registration React never calls the onHost overrides in this class.
        reactContext.addLifecycleEventListener(this)
        addView(poiMapView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun setMapStatus(info : ChangeMapStatusInfo) {
        if (PatchProxy.proxyVoid1Para(info, this, RCTPOICNYMapView::class.java, 422)) return
        commonManager.setMapStatus(info)
    }

    override fun setMapConfig(info : MapConfigInfo) {
        if (PatchProxy.proxyVoid1Para(info, this, RCTPOICNYMapView::class.java, 426)) return
        commonManager.setMapConfig(info)
    }

    override fun addMarker(info : MarkerInfo) {
        if (PatchProxy.proxyVoid1Para(info, this, RCTPOICNYMapView::class.java, 442)) return
        markerManager.addMarker(info)
    }

    override fun setMapCenter(lngLat : XYLatLng) {
        if (PatchProxy.proxyVoid1Para(lngLat, this, RCTPOICNYMapView::class.java, 424)) return
        commonManager.setMapCenter(lngLat)
    }

    /**
     * Returns nothing to the caller; the only call made is reportCharacterType.
     */
    override fun getMapInfo() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 425)) return
        commonManager.reportCharacterType()
    }

    /**
     * The "2" variant takes a MapRegionInfo; the polygon form is setMapRegion, which forwards to
     * setMapRegion3.
     */
    override fun setMapRegion2(info : MapRegionInfo) {
        if (PatchProxy.proxyVoid1Para(info, this, RCTPOICNYMapView::class.java, 427)) return
        commonManager.setMapRegion2(info)
    }

    override fun addCircle(multiCircle : MultiCircle) {
        if (PatchProxy.proxyVoid1Para(multiCircle, this, RCTPOICNYMapView::class.java, 457)) return
        circleManager.addCircle(multiCircle)
    }

    override fun moveToScreenPoint(point : Point) {
        if (PatchProxy.proxyVoid1Para(point, this, RCTPOICNYMapView::class.java, 423)) return
        commonManager.moveToScreenPoint(point)
    }

    /**
     * The name is the key: updatePolyline and removePolylines2 refer to a polyline by this same
     * string.
     */
    override fun addPolyline(name : String, list : List<PolylineDataInfo>) {
        if (PatchProxy.proxyVoid2Para(name, list, this, RCTPOICNYMapView::class.java, 455)) return
        polylineManager.addPolyline(name, list)
    }

    override fun removeCircle(multiCircle : MultiCircle) {
        if (PatchProxy.proxyVoid1Para(multiCircle, this, RCTPOICNYMapView::class.java, 460)) return
        circleManager.removeCircle(multiCircle)
    }

    /**
     * This is the per-command clear; onHostDestroy uses polylineManager.clearMaps instead.
     */
    override fun clearPolylines() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 452)) return
        polylineManager.clearPolylines()
    }

    override fun addMultiMarker(multiMarker : MultiMarker) {
        if (PatchProxy.proxyVoid1Para(multiMarker, this, RCTPOICNYMapView::class.java, 434)) return
        markerManager.addMultiMarker(multiMarker)
    }

    override fun startTrackTrace(req : TrackTraceReq) {
        if (PatchProxy.proxyVoid1Para(req, this, RCTPOICNYMapView::class.java, 449)) return
        sportManager.startTrackTrace(req)
    }

    override fun setInteractionEnabled(enabled : Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, RCTPOICNYMapView::class.java, 429)) return
        commonManager.setInteractionEnabled(enabled)
    }

    /**
     * The same call also runs in onHostDestroy.
     */
    override fun clearCircles() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 459)) return
        circleManager.clearCircles()
    }

    override fun openNavigationSheet(info : OpenNavigationSheetInfo) {
        if (PatchProxy.proxyVoid1Para(info, this, RCTPOICNYMapView::class.java, 428)) return
        commonManager.openNavigationSheet(info)
    }

    override fun endTrackTrace() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 445)) return
        sportManager.endTrackTrace()
    }

    /**
     * Goes to drawCircles, not addCircle, so setCircles and addCircle can treat circles already on
     * the map differently.
     */
    override fun setCircles(multiCircle : MultiCircle) {
        if (PatchProxy.proxyVoid1Para(multiCircle, this, RCTPOICNYMapView::class.java, 462)) return
        circleManager.drawCircles(multiCircle)
    }

    /**
     * Forwarded as setMapCenterAndRadius, not setMapCenter. Centre and radius are passed together
     * in one MapCenterRadius.
     */
    override fun setMapCenterAndRadius(info : MapCenterRadius) {
        if (PatchProxy.proxyVoid1Para(info, this, RCTPOICNYMapView::class.java, 430)) return
        commonManager.setMapCenterAndRadius(info)
    }

    override fun setMapContentInsets(viewArea : MapViewArea) {
        if (PatchProxy.proxyVoid1Para(viewArea, this, RCTPOICNYMapView::class.java, 431)) return
        commonManager.setMapContentInsets(viewArea)
    }

    /**
     * Takes a PolygonRegion and forwards it to setMapRegion3.
     */
    override fun setMapRegion(region : PolygonRegion) {
        if (PatchProxy.proxyVoid1Para(region, this, RCTPOICNYMapView::class.java, 432)) return
        commonManager.setMapRegion3(region)
    }

    /**
     * Unlike addMultiMarker, this goes to the marker manager's setMarkers, so what happens to
     * markers already on the map is decided there.
     */
    override fun setMarkers(multiMarker : MultiMarker) {
        if (PatchProxy.proxyVoid1Para(multiMarker, this, RCTPOICNYMapView::class.java, 439)) return
        markerManager.setMarkers(multiMarker)
    }

    override fun setPermanentMarker(info : PermanentMarkerInfo) {
        if (PatchProxy.proxyVoid1Para(info, this, RCTPOICNYMapView::class.java, 441)) return
        markerManager.setPermanentMarker(info)
    }

    override fun clearMarkers() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 435)) return
        markerManager.clearMarkers()
    }

    /**
     * The snapshot is not returned here; this only starts takeSnapshot with the given insets.
     */
    override fun takeSnapshot(insets : SnapShotInsets) {
        if (PatchProxy.proxyVoid1Para(insets, this, RCTPOICNYMapView::class.java, 433)) return
        commonManager.takeSnapshot(insets)
    }

    override fun updatePolyline(name : String, list : List<PolylineDataInfo>) {
        if (PatchProxy.proxyVoid2Para(name, list, this, RCTPOICNYMapView::class.java, 451)) return
        polylineManager.updatePolyline(name, list)
    }

    /**
     * Markers are removed by their poiId string, not by a MarkerInfo.
     */
    override fun removeMarker(poiId : String) {
        if (PatchProxy.proxyVoid1Para(poiId, this, RCTPOICNYMapView::class.java, 438)) return
        markerManager.removeMarker(poiId)
    }

    /**
     * Returns nothing; any nearest-marker result comes from markerManager.
     */
    override fun queryNearestMarker(req : GetNearestMarkerV2Req) {
        if (PatchProxy.proxyVoid1Para(req, this, RCTPOICNYMapView::class.java, 436)) return
        markerManager.queryNearestMarker(req)
    }

    /**
     * The track-trace calls (add, start, pause, resume, end, exit) each map to one SportManager
     * method; any order they need is kept in SportManager.
     */
    override fun exitTrackTraceMode() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 446)) return
        sportManager.exitTrackTraceMode()
    }

    override fun pauseTrackTrace() {
        if (PatchProxy.proxyVoid0Para(this, RCTPOICNYMapView::class.java, 447)) return
        sportManager.pauseTrackTrace()
    }
}
