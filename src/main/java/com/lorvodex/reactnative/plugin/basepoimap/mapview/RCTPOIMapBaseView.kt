/*
 * Bridges a native POI map to React Native by turning map-engine callbacks into JavaScript events.
 * Subclasses supply the map-specific setters. This base view owns onMapRnEventListener, whose
 * callbacks each build a fresh WritableMap and hand it to eventEmitter with this view's id, so
 * data flows one way: from the map, through the listener, to JS. The route-result callback also
 * drives the one-time first-draw report and runs the Runnable stored by setCompleteCallback, so
 * that Runnable and setShouldReportFmp take effect only if set before that callback arrives. The
 * view also reports itself for LCP measurement, with a type chosen by the map source.
 */
package com.lorvodex.reactnative.plugin.basepoimap.mapview

import android.text.TextUtils
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.uimanager.monitor.IReactLCPView
import com.facebook.react.uimanager.monitor.LCPPerformanceEntry
import com.google.gson.Gson
import com.lorvodex.reactnative.plugin.basepoimap.manager.PoiMapEvents
import com.lorvodex.reactnative.plugin.basepoimap.utils.createResponseMap
import com.lorvodex.reactnative.plugin.basepoimap.utils.toWritableMap
import com.lorvodex.redmap.basepoimap.interfaces.OnMapRnEventListener
import com.lorvodex.redmap.basepoimap.interfaces.XYPoiMapInterface
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.MapCenterChangedParams
import com.lorvodex.redmap.basepoimap.model.MapCenterRadius
import com.lorvodex.redmap.basepoimap.model.MapTypeEnum
import com.lorvodex.redmap.basepoimap.model.MapViewArea
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MultiCircle
import com.lorvodex.redmap.basepoimap.model.MultiMarker
import com.lorvodex.redmap.basepoimap.model.PermanentMarkerInfo
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.PolygonRegion
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.utils.MapTrackUtils
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYLatLng
import org.json.JSONObject

/**
 * reactContext supplies both the base Android context for the FrameLayout and the JS event
 * emitter; source is used only to pick the LCP type.
 */
abstract class RCTPOIMapBaseView(private val reactContext: ThemedReactContext, private val source: MapTypeEnum) :
    FrameLayout(reactContext.baseContext), IReactLCPView, LifecycleEventListener, XYPoiMapInterface {

    /**
     * Returned unchanged by getLCPMessage for every source.
     */
    private val lcpMessage = "RCTPOIMapBaseView_cny"

    /**
     * Run by onRouteResult on every call, not only the first; setting it to null stops later runs.
     */
    private var completeCallback: Runnable? = null

    /**
     * False by default, so topFirstDrawFinished is never emitted unless setShouldReportFmp(true)
     * happens before a route result arrives.
     */
    private var shouldReportFmp = false

    /**
     * Latches true once topFirstDrawFinished is sent, so the event goes out at most once per view
     * instance. It is only set while shouldReportFmp is true, so enabling the flag later still
     * lets the next route result emit it.
     */
    private var firstDrawFinished = false

    /**
     * Volatile so a write from the callback thread is seen by other threads; it is set true only
     * at the end of onRouteResult.
     */
    @Volatile
    private var initComplete = false

    /**
     * Read when performanceInfoCallAc runs, not when the lambda is created, so the value tracked
     * is whatever was assigned last (0 if never), e.g. 350 is sent as "350". The lambda writes
     * into the caller's own map and overwrites any existing mapViewInitCost entry.
     */
    var initCostTime = 0L

    /**
     * Adds the map view's init cost to a performance event before tracking it.
     */
    val performanceInfoCallAc: ((String, MutableMap<String, String>) -> Unit) =
        { eventName, eventData ->
            eventData["mapViewInitCost"] = initCostTime.toString()
            MapTrackUtils.trackEvent(eventName, eventData)
        }

    /**
     * Looked up on the first emitted event rather than at construction. Every emit uses a safe
     * call, so if this resolves to null, events are silently dropped instead of throwing.
     */
    private val eventEmitter: RCTEventEmitter? by lazy {
        reactContext.getJSModule(RCTEventEmitter::class.java)
    }

    /**
     * Logged once per constructed instance, which helps count how many map views a screen creates.
     */
    init {
        XHSLog.infoAppLog("RCTPOIMapView", "mapview init ===========================")
    }

    override fun onHostResume() {
        XHSLog.debugAppLog("RCTPOIMapView", "onHostResume()")
    }

    override fun onHostPause() {
        XHSLog.debugAppLog("RCTPOIMapView", "onHostPause()")
    }

    /**
     * Unregisters this view so the React context stops delivering lifecycle calls after the host
     * is destroyed; resume and pause only log.
     */
    override fun onHostDestroy() {
        XHSLog.debugAppLog("RCTPOIMapView", "onHostDestroy()")
        reactContext.removeLifecycleEventListener(this)
    }

    /**
     * Stores the Runnable for onRouteResult to run; passing null clears it.
     */
    override fun setCompleteCallback(completeCallback: Runnable?) {
        this.completeCallback = completeCallback
    }

    /**
     * RCT_CNY_MAP is reported as TYPE_OTHER; any other source is reported as TYPE_MAP.
     */
    override fun getLCPType(): Int {
        return if (source == MapTypeEnum.RCT_CNY_MAP) {
            LCPPerformanceEntry.TYPE_OTHER
        } else {
            LCPPerformanceEntry.TYPE_MAP
        }
    }

    /**
     * The weight is the same for every source.
     */
    override fun getLCPWeight(): Int {
        return LCPPerformanceEntry.WEIGHT_TEXT
    }

    override fun getLCPMessage(): String {
        return lcpMessage
    }

    fun setShouldReportFmp(isReportFmp: Boolean){
        shouldReportFmp = isReportFmp
    }

    /**
     * Gives JS the whole marker as a Gson JSON string under markerInfo, and repeats latitude,
     * longitude and id at the top level so JS can read them without parsing; a new Gson is built
     * on each call.
     */
    private fun markerInfoToMap(info: MarkerInfo):WritableMap{
        val map = Arguments.createMap()
        map.putString("markerInfo", Gson().toJson(info))
        map.putDouble("latitude", info.latitude)
        map.putDouble("longitude", info.longitude)
        map.putString("id", info.id)
        return map
    }

    /**
     * A null marker yields an empty map rather than a map with a null id.
     */
    private fun markerIdToMap(id: MarkerInfo?):WritableMap{
        val map = Arguments.createMap()
        if (id != null) {
            map.putString("id", id.id)
        }
        return map
    }

    /**
     * Used for every polygon vertex, so each point reaches JS as {latitude, longitude}.
     */
    private fun latLngToMap(latLng: XYLatLng):WritableMap{
        val map = Arguments.createMap()
        map.putDouble("latitude", latLng.latitude)
        map.putDouble("longitude", latLng.longitude)
        return map
    }


    abstract fun getMapInfo()

    /**
     * The setters take the parsed prop models; this base class never calls them itself, so each
     * subclass decides how to apply them to its map.
     */
    abstract fun setMarkers(multiMarker: MultiMarker)
    abstract fun setPermanentMarker(permanentMarkerInfo: PermanentMarkerInfo)
    abstract fun setCircles(multiCircle: MultiCircle)
    abstract fun setMapContentInsets(mapViewArea: MapViewArea)
    abstract fun setMapRegion(polygonRegion: PolygonRegion)
    abstract fun setMapCenterAndRadius(mapCenterRadius: MapCenterRadius)

    /**
     * Public so the map engine can be given it. The event each callback emits is set by the
     * PoiMapEvents constant inside it, not by the callback's name, and the log text follows the
     * event; changing a constant changes which JS handler fires. Every payload is addressed to
     * this view's id.
     */
    val onMapRnEventListener: OnMapRnEventListener = object : OnMapRnEventListener {
        // Forwards the model, converted by toWritableMap, as the user-location-changed event.
        override fun onMapLoaded(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onUserLocationChanged(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_USER_LOCATION_CHANGED.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Emits the init-complete event, whose center is present only when lng is non-null. The
        // Int radius becomes a double (500 becomes 500.0), and the polygon key is always present,
        // possibly as an empty array.
        override fun onRouteResult(lng: XYLatLng?, radius: Int?, polygon: List<XYLatLng>) {
            XHSLog.debugAppLog("RCTPOIMapView", "onMapInitComplete()")
            val map = Arguments.createMap()
            val center = WritableNativeMap()
            if (lng != null) {
                center.putDouble("latitude", lng.latitude)
                center.putDouble("longitude", lng.longitude)
                map.putMap("center", center)
            }
            radius?.let { map.putDouble("radius", it.toDouble()) }
            val polygonArray = WritableNativeArray()
            polygon.forEach {
                polygonArray.pushMap(latLngToMap(it))
            }
            map.putArray("polygon", polygonArray);

            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_MAP_INIT_COMPLETE.eventName,
                map
            )

            // Requires both the opt-in flag and no earlier report; completeTime is epoch
            // milliseconds sent as a string.
            if (shouldReportFmp && !firstDrawFinished) {
                firstDrawFinished = true
                val params = Arguments.createMap()
                params.putString("completeTime", System.currentTimeMillis().toString())
                eventEmitter?.receiveEvent(id, "topFirstDrawFinished", params)
            }
            // Runs after the init-complete event has been handed to the emitter, so JS is notified
            // before the Runnable's work starts.
            if (completeCallback != null) {
                completeCallback!!.run()
            }
            // Marked only after the events and the Runnable have run, so a throw from the Runnable
            // leaves it false.
            initComplete = true
        }

        // center, radius, source, polygon, zoom values, metersPerPoint and userLoc are always
        // sent; screenPoiIds and screen are added only when non-null.
        override fun onMapCenterChanged(params: MapCenterChangedParams) {
            XHSLog.debugAppLog("RCTPOIMapView", "onMapCenterChanged(): params = $params")
            val map = Arguments.createMap()
            val center = WritableNativeMap()
                center.putDouble("latitude", params.center.latitude)
                center.putDouble("longitude", params.center.longitude)
                map.putMap("center", center)
            map.putDouble("radius", params.radius.toDouble())
            map.putInt("source", params.source)
            val polygonArray = WritableNativeArray()
            params.polygon.forEach {
                polygonArray.pushMap(latLngToMap(it))
            }

            map.putArray("polygon", polygonArray);
            if (params.screenPoiIds != null) {
                map.putArray("screenPoiIds", Arguments.makeNativeArray(params.screenPoiIds))
            }
            map.putInt("zoomLevelChanged", params.zoomLevelChanged)
            map.putDouble("zoomLevel", params.zoomLevel)
            // The non-null assertions below rely on params.screen not changing between this check
            // and its reads.
            if (params.screen != null) {
                val mapCenter = WritableNativeMap().apply {
                    putDouble("latitude", params.screen!!.mapCenter.latitude)
                    putDouble("longitude", params.screen!!.mapCenter.longitude)
                }
                val mapScreen = WritableNativeMap().apply {
                    putMap("center", mapCenter)
                    putDouble("radius", params.screen!!.mapRadius.toDouble())
                }
                map.putMap("screen", mapScreen)
            }
            map.putDouble("metersPerPoint", params.metersPerPoint)

            // userLoc is always included; its viewPoint is an empty map when
            // userCoordinateViewPoint is null, so JS must check for x and y before using them.
            val userLoc = WritableNativeMap().apply {
                val userLocCoord = WritableNativeMap().apply {
                    putDouble("latitude", params.userCoordinate.latitude)
                    putDouble("longitude", params.userCoordinate.longitude)
                }
                val userLocViewPoint = WritableNativeMap().apply {
                    val p = params.userCoordinateViewPoint
                    if (p != null) {
                        putInt("x", p.x)
                        putInt("y", p.y)
                    }
                }

                putMap("coord", userLocCoord)
                putMap("viewPoint", userLocViewPoint)
            }
            map.putMap("userLoc", userLoc)

            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_MAP_CENTER_CHANGED.eventName,
                map
            )
        }

        // Passes only the source code of the coming change; JS receives it before the matching
        // center-changed event carries the new position.
        override fun onMapCenterWillChange(source: Int) {
            XHSLog.debugAppLog("RCTPOIMapView", "onMapCenterWillChange(): source = $source")
            val map = Arguments.createMap()
            map.putInt("source", source)
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_MAP_CENTER_WILL_CHANGE.eventName,
                map
            )
        }

        // Sent as the click-map event; a null markerId produces an empty payload with no id key.
        override fun onSelectedPoiId(markerId: String?) {
            XHSLog.debugAppLog("RCTPOIMapView", "onClickMap(): markerId = $markerId")
            val map = Arguments.createMap()
            markerId?.let {
                map.putString("id", it)
            }
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_CLICK_MAP.eventName,
                map
            )
        }

        // Latitude and longitude go out as strings, not numbers (31.23 becomes "31.23"). The style
        // goes through Gson to a JSONObject and then to a React map, and code 0 with msg "success"
        // is fixed on every click.
        override fun onPoiMarkerClick(marker: PoiMarker, x: Int?, y: Int?) {
            XHSLog.debugAppLog("RCTPOIMapView", "onClickMarker(): markerId = ${marker.markerInfo.id}")
            val map = Arguments.createMap()
            map.putString("id", marker.markerInfo.id)
            map.putString("longitude", marker.markerInfo.longitude.toString())
            map.putString("latitude", marker.markerInfo.latitude.toString())
            val markerStyle = ReactNativeJson.convertJsonObject(JSONObject(Gson().toJson(marker.markerInfo.mapMarkerStyle)))
            map.putMap("style", markerStyle)
            map.putInt("code", 0)
            map.putString("msg", "success")

            val data = Arguments.createMap()
            // isPin is 1 for mini markers and 0 otherwise; anchorPoint holds only the coordinates
            // that are non-null and is an empty object when both are null.
            data.putInt("isPin", if (marker.isMini) 1 else 0)
            val anchorPoint = JSONObject()
            x?.let {
                anchorPoint.put("x", it)
            }
            y?.let {
                anchorPoint.put("y", it)
            }
            data.putMap("anchorPoint", ReactNativeJson.convertJsonObject(anchorPoint))
            data.putMap("marker", ReactNativeJson.convertJsonObject(JSONObject(Gson().toJson(marker.markerInfo))))

            map.putMap("data", data)

            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_CLICK_MARKER.eventName,
                map
            )
        }

        // The keys are snake_case here, unlike the camelCase used in the other payloads, and
        // screenPoiIds is omitted when null.
        override fun onMarkerSearchResult(markersNum: Int, avoidCost: Int, screenPoiIds: List<String>?) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onMarkersComplete(): markersNum = $markersNum, avoidCost = $avoidCost"
            )
            val map = Arguments.createMap()
            map.putInt("markers_num", markersNum)
            map.putInt("avoid_cost", avoidCost)
            if (screenPoiIds != null) {
                map.putArray("screenPoiIds", Arguments.makeNativeArray(screenPoiIds))
            }
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_MARKERS_COMPLETE.eventName,
                map
            )
        }

        // Only the marker ids are sent, one {id} map per marker, in list order; an empty list
        // gives an empty markers array.
        override fun onMarkersLoaded(markers: List<MarkerInfo>) {
            XHSLog.debugAppLog("RCTPOIMapView", "onMarkersImpression(): markers = ${markers}")
            val map = Arguments.createMap()
            val markerIdsArray = WritableNativeArray()
            markers.forEach {
                markerIdsArray.pushMap(markerIdToMap(it))
                   }
            map.putArray("markers", markerIdsArray)
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_MARKERS_IMPRESSIONED.eventName,
                map
            )
        }

        // Forwards the model as the update-marker-complete event.
        override fun onMarkerOperationDone(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onUpdateMarker(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_UPDATE_MARKER_COMPLETE.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Sends the permission result. msg is left out when it is empty.
        override fun onRequestLocationPermissionResult(
            status: Int,
            lat: Double?,
            lon: Double?,
            errorType: Int?,
            msg: String
        ) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onRequestLocationPermissionResult(): status = $status, lat = $lat, lon = $lon, errorType = $errorType, msg = $msg"
            )
            val map = Arguments.createMap()
            map.putInt("status", status)
            if (!TextUtils.isEmpty(msg)) {
                map.putString("msg", msg)
            }

            // center is added only when both lat and lon are present; a single coordinate is
            // dropped.
            if (lat != null && lon != null) {
                val center = Arguments.createMap()
                center.putDouble("latitude", lat)
                center.putDouble("longitude", lon)
                map.putMap("center", center)
            }
            errorType?.let {
                map.putInt("errorType", it)
            }
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_REQUEST_LOCATION_PERMISSION_RESULT.eventName,
                map
            )
        }

        // Emits the deselected-marker event with the full marker payload built by markerInfoToMap.
        override fun onMarkerAdded(markerInfo: MarkerInfo) {
            XHSLog.debugAppLog("RCTPOIMapView", "onDeselectedMarker(): poiInfo = $markerInfo")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_DESELECTED_MARKER.eventName,
                markerInfoToMap(markerInfo)
            )
        }

        // Forwards the model as the nearest-marker-v2 result event.
        override fun onMarkerRemoved(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onNearestMarkerV2Result(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_NEAREST_MARKER_V2_RESULT.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the get-map-info event.
        override fun onMapZoomed(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onGetMapInfo(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_GET_MAP_INFO.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the coordinate-to-point event.
        override fun onMapDragged(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onCoordinateToPoint(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_COORDINATE_TO_POINT.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the coordinate-from-point event.
        override fun onMapStatusResult(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onCoordinateFromPoint(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_COORDINATE_FROM_POINT.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the add-polylines event.
        override fun onPolylineClicked(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onAddPolylines(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_ADD_POLYLINES.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the open-navigation-sheet event.
        override fun onPolylineUpdated(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onOpenNavigationSheet(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_OPEN_NAVIGATION_SHEET.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the click-navigation-sheet event.
        override fun onPolylineRemoved(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onClickNavigationSheetItem(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_CLICK_NAVIGATION_SHEET.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the remove-polylines event.
        override fun onPolylineError(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onRemovePolylines(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_REMOVE_POLYLINES.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the remove-all-polylines event.
        override fun onPolylineAdded(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onRemoveAllPolylines(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_REMOVE_ALL_POLYLINES.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the set-polylines event.
        override fun onPolylinesCleared(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onSetPolylines(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_SET_POLYLINES.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the add-circle event.
        override fun onCircleRemoved(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onAddCircles(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_ADD_CIRCLE.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the remove-circle event.
        override fun onCircleAdded(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog(
                "RCTPOIMapView",
                "onRemoveCircles(): commonCallbackModel = $commonCallbackModel"
            )
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_REMOVE_CIRCLE.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the take-snapshot event.
        override fun onTrackTraceAdded(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog("RCTPOIMapView", "onTakeSnapshot()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_TAKE_SNAPSHOT.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the change-map-status event.
        override fun onTrackTraceCleared(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog("RCTPOIMapView", "onChangeMapStatus()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_CHANGE_MAP_STATUS.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Forwards the model as the end-track-trace event.
        override fun onTrackTraceStarted(commonCallbackModel: CommonCallbackModel) {
            XHSLog.debugAppLog("RCTPOIMapView", "onEndTrackTrace()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_END_TRACK_TRACE.eventName,
                toWritableMap(commonCallbackModel)
            )
        }

        // Sends the code and msg, wrapped by createResponseMap, as the exit-track-trace-mode
        // event.
        override fun onTrackTraceQueryFailed(code: Int, msg: String) {
            XHSLog.debugAppLog("RCTPOIMapView", "onExitTrackTraceMode()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_EXIT_TRACK_TRACE_MODE.eventName,
                createResponseMap(code, msg)
            )
        }
        // The start-track-trace payload nests the track id and a startLocation object with the
        // starting coordinates inside the response data.
        override fun onTrackTraceLocation(code: Int, msg: String, baseTraceId: String, baseTrackStartLatitude: Double, baseTrackStartLongitude: Double) {
            XHSLog.debugAppLog("RCTPOIMapView", "onStartTrackTrace()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_START_TRACK_TRACE.eventName,
                createResponseMap(code, msg, JSONObject().apply {
                    put("trackId", baseTraceId)
                    put("startLocation", JSONObject().apply {
                        put("latitude", baseTrackStartLatitude)
                        put("longitude", baseTrackStartLongitude)
                    })
                })
            )
        }

        // Sends the code and msg as the add-track-trace event.
        override fun onTrackTraceStopped(code: Int, msg: String) {
            XHSLog.debugAppLog("RCTPOIMapView", "onAddTrackTrace()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_ADD_TRACK_TRACE.eventName,
                createResponseMap(code, msg)
            )
        }

        // The tracking-trace payload copies the draw info fields under the keys below; energy is
        // sent as the string form of calories.
        override fun onTrackTraceDrawn(code: Int, msg: String, info: TrackDrawInfo, baseTrackId: String) {
            XHSLog.debugAppLog("RCTPOIMapView", "onTrackingTrace()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_TRACKING_TRACE.eventName,
                createResponseMap(code, msg, JSONObject().apply {
                    put("trackId", baseTrackId)
                    put("gpsAccuracyStatus", info.gpsAccuracy)
                    put("speed", info.duration)
                    put("distance", info.distance)
                    put("energy", info.calories.toString())
                })
            )
        }

        // Sends the code, msg and track id as the resume-track-trace event.
        override fun onAddTrackTraceError(code: Int, msg: String, baseTrackId: String) {
            XHSLog.debugAppLog("RCTPOIMapView", "onResumeTrackTrace()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_RESUME_TRACK_TRACE.eventName,
                createResponseMap(code, msg, JSONObject().apply {
                    put("trackId", baseTrackId)
                })
            )
        }

        // Sends the code, msg and track id as the pause-track-trace event.
        override fun onQueryTrackTraceError(code: Int, msg: String, baseTrackId: String) {
            XHSLog.debugAppLog("RCTPOIMapView", "onPauseTrackTrace()")
            eventEmitter?.receiveEvent(
                id,
                PoiMapEvents.EVENT_ON_PAUSE_TRACK_TRACE.eventName,
                createResponseMap(code, msg, JSONObject().apply {
                    put("trackId", baseTrackId)
                })
            )
        }
    }

    companion object

}
