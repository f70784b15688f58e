/*
 * Events a track client reports while gathering: updated drawing info, newly drawn points with the
 * last section, errors, settlement data and gathering status changes.
 */
package com.lorvodex.redmap.basepoimap.sport.track.client

import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackError
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus

/**
 * 轨迹采集的生命周期回调
 */
interface ITrackLifecycleCallback {
    fun onDrawInfoUpdated(drawInfo: TrackDrawInfo)

    /**
     * RedMapTrackClient passes trackState.getSectionWithPoints() as the pair, read at the moment
     * the drawer reports new points.
     */
    fun onPointsUpdated(newPoints: List<RedMapPoint>, trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>)

    /**
     * drawInfo is the drawer's current info when the error happens.
     */
    fun onTrackError(error: TrackError, drawInfo: TrackDrawInfo)

    fun onSettlementReady(settlementInfo: SettlementInfo)

    fun onGatherStatusChanged(status: TrackGatherStatus)
}
