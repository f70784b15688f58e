/*
 * Connects the map view's track-trace requests to a track client and turns that client's events
 * back into outer event callbacks and polyline drawing. Host calls such as add, start, pause,
 * resume and end go to a lazily created RedMapTrackClient, whose lifecycle events come back
 * through one callback object. The two directions share three pieces of state: the current track
 * id, the chosen sport type and a stored location. addTrackTrace must run before startTrackTrace
 * for the sport type to pick the character style. startTrackTrace sets the id that later events
 * report. exitTrackTraceMode only clears the drawing and the style.
 */
package com.lorvodex.redmap.basepoimap.sport

import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.interfaces.ITrackTrace
import com.lorvodex.redmap.basepoimap.model.AddTrackTraceReq
import com.lorvodex.redmap.basepoimap.model.CharacterStyle
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.TrackTraceReq
import com.lorvodex.redmap.basepoimap.polyline.MapPolylineManager
import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackClient
import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.sport.track.client.RedMapTrackClient
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackError
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackErrorType
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus
import com.lorvodex.redmap.basepoimap.utils.getCharacterType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYLatLng

import org.json.JSONObject

class SportManager(private val poiMapView: XYPOIMapView, private val mapPolylineManager: MapPolylineManager) :
    ITrackTrace {

    private val context = poiMapView.context

    /**
     * Built on first use, after construction has finished, so trackLifecycleCallback (declared
     * further down) is already initialized when setCallback receives it; every client call goes
     * through this property.
     */
    private val trackClient: ITrackClient by lazy {
        RedMapTrackClient(context).apply {
            setCallback(trackLifecycleCallback)
        }
    }

    /**
     * Written by startTrackTrace and read inside every lifecycle callback. Volatile makes the
     * latest id visible to whichever thread runs them.
     */
    @Volatile
    private var trackId = ""

    // sport type, default is running
    private var sportType = SportType.RUNNING
    /**
     * Snapshot taken at construction and refreshed only in startTrackTrace. The START status
     * reports these stored values, not a live location.
     */
    private var currentLat = poiMapView.currentLocationLat
    private var currentLng = poiMapView.currentLocationLng

    /**
     * Receives all client events and forwards them to poiMapView.outerEventCallback, each tagged
     * with the current trackId; a null outer callback silently drops the report.
     */
    private val trackLifecycleCallback = object : ITrackLifecycleCallback {

        override fun onDrawInfoUpdated(drawInfo: TrackDrawInfo) {
            XHSLog.debugAppLog("SportManager", "onUpdateInfo - onTrackingTrace: $drawInfo")
            poiMapView.outerEventCallback?.onTrackTraceDrawn(
                0,
                "success",
                drawInfo,
                trackId
            )
        }

        override fun onPointsUpdated(
            newPoints: List<RedMapPoint>,
            trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>
        ) {
            // Both the new points and the last section must be non-empty, otherwise nothing is
            // drawn and the location marker is not reset.
            if (newPoints.isEmpty()) {
                XHSLog.debugAppLog("SportManager", "onDrawPoints(): empty list")
                return
            }

            val trackLastSection = trackLastSectionPair.second
            if (trackLastSection.isEmpty()) {
                XHSLog.debugAppLog("SportManager", "onDrawPoints(): empty section list")
                return
            }

            // Only the last section is drawn, with the index from the pair's first value;
            // newPoints is used only for the log below.
            mapPolylineManager.drawRunningPolyline(
                trackLastSection,
                trackLastSectionPair.first
            )

            poiMapView.resetLocationMarker()

            XHSLog.debugAppLog("SportManager", StringBuilder().let {
                newPoints.forEachIndexed { index: Int, redMapPoint: RedMapPoint ->
                    it.append("index:${index} lon:${redMapPoint.longitude} lat:${redMapPoint.latitude} \n")
                }
                "onDrawPoints():\n $it"
            })
        }

        override fun onTrackError(error: TrackError, drawInfo: TrackDrawInfo) {
            XHSLog.debugAppLog("SportManager", "onAddTrackTrace error : $error")

            // Only location errors reach the outer callback, as code -1; every other error type is
            // just logged.
            if (error.type == TrackErrorType.LOCATION_ERROR) {
                poiMapView.outerEventCallback?.onTrackTraceDrawn(
                    -1,
                    "no location permission",
                    drawInfo,
                    trackId
                )
            }
        }

        override fun onSettlementReady(settlementInfo: SettlementInfo) {
            XHSLog.debugAppLog("SportManager", "onTrackFinish(): $settlementInfo")

            // Run time is converted from milliseconds to whole seconds by integer division, so
            // 125999 ms becomes 125; the character type is read when settlement arrives, not when
            // the track started.
            val originData = JSONObject().apply {
                put("trackId", trackId)
                put("characterType", getCharacterType().value)

                put("runTime", settlementInfo.time / 1000L)
                put("caloriesConsumed", settlementInfo.calories)
                put("averageSpeed", settlementInfo.averagePace)
                put("fastestSpeed", settlementInfo.fastestPace)
                put("distance", settlementInfo.distance)
            }
            val commonCallbackModel = CommonCallbackModel(
                0,
                "success",
                originData
            )
            // The settlement result is delivered through onTrackTraceStarted with code 0.
            poiMapView.outerEventCallback?.onTrackTraceStarted(commonCallbackModel)
        }

        override fun onGatherStatusChanged(status: TrackGatherStatus) {
            // START reports the coordinates stored by startTrackTrace, not a fresh location; PAUSE
            // and RESUME each send code 0 and the track id through their own outer callbacks.
            when (status) {
                TrackGatherStatus.START -> {
                    poiMapView.outerEventCallback?.onTrackTraceLocation(
                        0,
                        "success",
                        trackId,
                        currentLat,
                        currentLng
                    )
                }

                TrackGatherStatus.PAUSE -> {
                    poiMapView.outerEventCallback?.onQueryTrackTraceError(
                        0,
                        "success",
                        trackId
                    )
                }

                TrackGatherStatus.RESUME -> {
                    poiMapView.outerEventCallback?.onAddTrackTraceError(
                        0,
                        "success",
                        trackId
                    )
                }

                else -> {
                    // other statuses need no callback
                }
            }
        }
    }

    override fun addTrackTrace(addTrackTraceReq: AddTrackTraceReq) {
        XHSLog.debugAppLog("SportManager", "addTrackTrace()")
        // Any value other than 1 or 2 falls back to RUNNING, so a request with sport type 3 tracks
        // as running.
        val sportType = addTrackTraceReq.sportType
        var trackCalculateType = SportType.RUNNING
        when (sportType) {
            SportType.RUNNING.value -> trackCalculateType = SportType.RUNNING
            SportType.CYCLING.value -> trackCalculateType = SportType.CYCLING
        }
        // Kept for startTrackTrace, which picks the character style from it, so this call must
        // come first for cycling to show.
        this.sportType = trackCalculateType
        // The client's reply code and message are passed unchanged to onTrackTraceStopped.
        trackClient.addTrack(trackCalculateType) { code, msg ->
            poiMapView.outerEventCallback?.onTrackTraceStopped(code, msg)
        }
    }

    override fun endTrackTrace() {
        XHSLog.debugAppLog("SportManager", "endTrackTrace()")
        trackClient.stopTrack()
    }

    override fun exitTrackTraceMode() {
        XHSLog.debugAppLog("SportManager", "exitTrackTraceMode()")
        // Reports code 0 with an empty message, then removes the running polylines and restores
        // the normal character; the track client is not stopped or destroyed here.
        poiMapView.outerEventCallback?.onTrackTraceQueryFailed(
            0,
            ""
        )
        mapPolylineManager.clearRunningPolylines()
        poiMapView.setCharacterStyle(CharacterStyle.NORMAL)
    }

    override fun pauseTrackTrace() {
        XHSLog.debugAppLog("SportManager", "pauseTrackTrace()")
        trackClient.pauseTrack()
    }

    override fun resumeTrackTrace() {
        XHSLog.debugAppLog("SportManager", "resumeTrackTrace()")
        // The marker is reset before the client resumes, so the next point updates start from a
        // fresh marker.
        poiMapView.resetLocationMarker()
        trackClient.resumeTrack()
    }


    /**
     * Because trackClient is lazy, calling this before any other track method creates the client
     * only to destroy it.
     */
    fun onDestroy() {
        XHSLog.debugAppLog("SportManager", "onDestroy()")
        trackClient.destroy()
    }

    override fun startTrackTrace(trackTraceReq: TrackTraceReq) {
        // A blank id (empty or whitespace only) rejects the start with code -1, reporting the
        // previous trackId and the live location; style, stored coordinates and client stay
        // untouched.
        if (trackTraceReq.trackId.isBlank()) {
            this.poiMapView.outerEventCallback?.onTrackTraceLocation(
                -1,
                "track id is not valid: empty!!!",
                trackId,
                poiMapView.currentLocationLat,
                poiMapView.currentLocationLng
            )
            return
        }
        trackId = trackTraceReq.trackId
        XHSLog.debugAppLog("SportManager", "startTrackTrace())")

        poiMapView.setCharacterStyle(
            when (sportType) {
                SportType.RUNNING -> CharacterStyle.RUNNING

                SportType.CYCLING -> CharacterStyle.CYCLING
            }
        )

        poiMapView.resetLocationMarker()
        // Read after the marker reset; these same values become the client's start point and are
        // later reported by the START status.
        currentLat = poiMapView.currentLocationLat
        currentLng = poiMapView.currentLocationLng
        trackClient.startTrack(trackTraceReq.trackId, XYLatLng(currentLat, currentLng))
    }

    companion object {
    }
}
