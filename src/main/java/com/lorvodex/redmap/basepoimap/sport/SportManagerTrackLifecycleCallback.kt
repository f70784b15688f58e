/*
 * Receives track client events, logs each one and hands it to the manager's notify methods. Those
 * methods pass it on to every entry of trackLifecycleCallbacks. Point updates first draw the last
 * track section as a polyline, so listeners are told only after the map has been updated.
 * sportManager must be assigned before the first event arrives.
 */
package com.lorvodex.redmap.basepoimap.sport

import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackError
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus
import com.lorvodex.redmap.basepoimap.utils.MapLog

class SportManagerTrackLifecycleCallback: ITrackLifecycleCallback {

    lateinit var sportManager: XYMapSportManager

    override fun onDrawInfoUpdated(drawInfo: TrackDrawInfo) {
        MapLog.logDebug("XYMapSportManager", "onUpdateInfo - onTrackingTrace: $drawInfo")
        sportManager.notifyUpdateInfo(sportManager.trackLifecycleCallbacks, drawInfo)
    }

    override fun onPointsUpdated(
        newPoints: List<RedMapPoint>,
        trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>
    ) {
        // An empty batch is logged as an error and is neither drawn nor forwarded.
        if (newPoints.isEmpty()) {
            MapLog.logError("XYMapSportManager", "onDrawPoints(): empty list")
            return
        }

        val lastSectionList = trackLastSectionPair.second
        // New points that come with an empty last section are dropped as well, so nothing is drawn
        // or forwarded.
        if (lastSectionList.isEmpty()) {
            MapLog.logError("XYMapSportManager", "onDrawPoints(): empty section list")
            return
        }

        // The pair's first value is passed to drawTrackPolyline next to the section's points.
        sportManager.polylineManager.drawTrackPolyline(lastSectionList, trackLastSectionPair.first)
        sportManager.notifyDrawPoints(sportManager.trackLifecycleCallbacks, newPoints, trackLastSectionPair)
        // Builds one log line per new point, such as "index:0 lon:121.4 lat:31.2". It runs after
        // forwarding, so all listener work happens before this log is written.
        StringBuilder().let { stringBuilder ->
            newPoints.forEachIndexed { index, redMapPoint ->
                stringBuilder.append(
                    "index:$index lon:${redMapPoint.longitude} lat:${redMapPoint.latitude} \n"
                )
            }
            MapLog.logDebug("XYMapSportManager", "onDrawPoints():\n $stringBuilder")
        }
    }

    override fun onSettlementReady(settlementInfo: SettlementInfo) {
        MapLog.logDebug("XYMapSportManager", "onTrackFinish(): $settlementInfo")
        sportManager.notifyTrackFinish(sportManager.trackLifecycleCallbacks, settlementInfo)
    }

    override fun onGatherStatusChanged(status: TrackGatherStatus) {
        MapLog.logDebug("XYMapSportManager", "onGatherStatusChange: $status")
        sportManager.notifyGatherStatusChange(sportManager.trackLifecycleCallbacks, status)
    }

    /**
     * Passes the error and the draw info on unchanged.
     */
    override fun onTrackError(error: TrackError, drawInfo: TrackDrawInfo) {
        MapLog.logDebug("XYMapSportManager", "onAddTrackTrace error : $error")
        sportManager.notifyError(sportManager.trackLifecycleCallbacks, error, drawInfo)
    }

}
