package com.lorvodex.redmap.basepoimap.sport

import android.content.Context

import com.lorvodex.redmap.basepoimap.interfaces.ITrackTrace
import com.lorvodex.redmap.basepoimap.polyline.XYMapPolylineManager
import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackError
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus
import com.lorvodex.redmap.basepoimap.utils.MapLog

/**
 * Relays track events to every registered listener. All four lateinit properties must be assigned
 * before any notify call or client creation, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class XYMapSportManager : ITrackTrace {

    lateinit var context: Context
    lateinit var polylineManager: XYMapPolylineManager
    lateinit var trackLifecycleCallback: SportManagerTrackLifecycleCallback
    lateinit var trackLifecycleCallbacks: MutableList<ITrackLifecycleCallback>

    fun notifyDrawPoints(
        trackLifecycleCallbacks: Collection<ITrackLifecycleCallback>,
        newPoints: List<RedMapPoint>,
        trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>
    ) = trackLifecycleCallbacks.forEach {
        // Each listener gets its own try, so one that throws is logged and skipped and the rest
        // are still notified. Only Exception is caught, so an Error still stops the loop.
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

    /**
     * The listener collection is a parameter rather than read from the property, so a caller can
     * target any subset.
     */
    companion object
}
