/*
 * Implements ITrackTrace by sending track commands to a lazily built track client and clearing
 * drawing through the polyline manager. The client reports its events to trackLifecycleCallback,
 * which calls the notify methods here with trackLifecycleCallbacks to reach every listener. All
 * four lateinit fields must be assigned before any ITrackTrace call. The client reads context and
 * trackLifecycleCallback once, at creation, so later reassignments do not reach it. Each notify
 * method guards every listener separately.
 */
package com.lorvodex.redmap.basepoimap.sport

import android.content.Context

import com.lorvodex.redmap.basepoimap.interfaces.ITrackTrace
import com.lorvodex.redmap.basepoimap.model.AddTrackTraceReq
import com.lorvodex.redmap.basepoimap.model.TrackTraceReq
import com.lorvodex.redmap.basepoimap.polyline.XYMapPolylineManager
import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackError
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.xymap.core.model.XYLatLng

class XYMapSportManager : ITrackTrace {

    /**
     * Read only when the track client is first built.
     */
    lateinit var context: Context
    lateinit var polylineManager: XYMapPolylineManager
    /**
     * Attached to the client when it is created. Replacing it afterwards leaves the existing
     * client reporting to the old instance.
     */
    lateinit var trackLifecycleCallback: SportManagerTrackLifecycleCallback
    /**
     * Listeners that receive every forwarded event. The callback passes this list into the notify
     * methods.
     */
    lateinit var trackLifecycleCallbacks: MutableList<ITrackLifecycleCallback>

    /** Built on first use by the factory, bound to trackLifecycleCallback. */
    private val trackClient by lazy { RedMapTrackClientFactory().also { it.sportManager = this }.invoke() }

    /**
     * Stays RUNNING until addTrackTrace sets it.
     */
    private var sportType = SportType.RUNNING

    /*
     * The ITrackTrace members do what SportManager's do under the same names: addTrackTrace
     * applies for a track, startTrackTrace starts it, endTrackTrace ends it, pauseTrackTrace
     * pauses, resumeTrackTrace resumes and exitTrackTraceMode leaves track mode.
     */
    override fun addTrackTrace(options: AddTrackTraceReq) {
        // Any value other than CYCLING's value maps to RUNNING, including unknown ones.
        sportType = if (options.sportType == SportType.CYCLING.value) SportType.CYCLING else SportType.RUNNING
        // The result is only logged, so a failed add changes nothing here beyond sportType.
        trackClient.addTrack(sportType) { code, msg ->
            MapLog.logDebug("XYMapSportManager", "addTrackTrace: $code $msg")
        }
    }

    /** Starts at the map's camera target. */
    override fun startTrackTrace(options: TrackTraceReq) {
        // With no camera position, the track starts at latitude 0.0, longitude 0.0.
        val start = polylineManager.mapView.cameraPosition?.target ?: XYLatLng(0.0, 0.0)
        trackClient.startTrack(options.trackId, start)
    }

    override fun endTrackTrace() = trackClient.stopTrack()

    override fun pauseTrackTrace() = trackClient.pauseTrack()

    override fun resumeTrackTrace() = trackClient.resumeTrack()

    /**
     * Only removes drawn polylines; the track client is not stopped here.
     */
    override fun exitTrackTraceMode() = polylineManager.clearRunningPolylines()

    fun notifyDrawPoints(
        trackLifecycleCallbacks: Collection<ITrackLifecycleCallback>,
        newPoints: List<RedMapPoint>,
        trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>
    ) = trackLifecycleCallbacks.forEach {
        // Each listener gets its own try block, so one that throws does not stop later listeners.
        // Only Exception is caught; Errors still propagate.
        try {
            it.onPointsUpdated(newPoints, trackLastSectionPair)
        } catch (e: Exception) {
            MapLog.logError("XYMapSportManager", "safeNotifyDrawPoints error:$e")
        }
    }

    fun notifyUpdateInfo(
        trackLifecycleCallbacks: Collection<ITrackLifecycleCallback>,
        trackDrawInfo: TrackDrawInfo
    ) = trackLifecycleCallbacks.forEach {
        try {
            it.onDrawInfoUpdated(trackDrawInfo)
        } catch (e: Exception) {
            MapLog.logError("XYMapSportManager", "safeNotifyUpdateInfo error:$e")
        }
    }

    fun notifyTrackFinish(
        trackLifecycleCallbacks: Collection<ITrackLifecycleCallback>,
        settlementInfo: SettlementInfo
    ) = trackLifecycleCallbacks.forEach {
        try {
            it.onSettlementReady(settlementInfo)
        } catch (e: Exception) {
            MapLog.logError("XYMapSportManager", "safeNotifyTrackFinish error:$e")
        }
    }

    fun notifyGatherStatusChange(
        trackLifecycleCallbacks: Collection<ITrackLifecycleCallback>,
        newStatus: TrackGatherStatus
    ) = trackLifecycleCallbacks.forEach {
        try {
            it.onGatherStatusChanged(newStatus)
        } catch (e: Exception) {
            MapLog.logError("XYMapSportManager", "safeNotifyGatherStatusChange error:$e")
        }
    }

    fun notifyError(
        trackLifecycleCallbacks: Collection<ITrackLifecycleCallback>,
        error: TrackError,
        trackDrawInfo: TrackDrawInfo
    ) = trackLifecycleCallbacks.forEach {
        try {
            it.onTrackError(error, trackDrawInfo)
        } catch (e: Exception) {
            MapLog.logError("XYMapSportManager", "safeNotifyError error:$e")
        }
    }

    companion object
}
