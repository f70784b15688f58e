/*
 * Declares the listener through which the track client reports its progress: statistics from
 * drawing, newly drawn points with the latest section, errors with the current draw info,
 * settlement results and gather-status changes. Every method has an empty default body, so an
 * implementer overrides only the events it needs.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.client

import com.lorvodex.xymap.rn_components.rnmap.sport.track.draw.TrackDrawInfo
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.SettlementInfo
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackError
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackGatherStatus

/**
 * 轨迹客户端采集生命周期及回调类
 *
 */
interface ITrackLifecycleCallback {
    /**
     * 统计计算信息回调
     *
     * @param drawInfo 时间、卡路里、距离、配速等绘制信息
     */
    fun onDrawInfo(drawInfo: TrackDrawInfo) {

    }

    /**
     * 添加的新点位信息
     *
     * @param newPoints 已经绘制到地图上的新增点位
     * @param trackLastSectionPair 轨迹中最新的分段数据 first->轨迹点总数 second->完整点数组排列
     */
    fun onNewPoints(newPoints: List<RedMapPoint>, trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>) {

    }

    /**
     * 错误回调
     */
    fun onError(error: TrackError, drawInfo: TrackDrawInfo) {

    }

    /**
     * 结算信息回调
     */
    fun onSettlement(settlementInfo: SettlementInfo) {

    }

    /**
     * RedMapTrackClient calls this after each start, pause, resume and stop, with the status it
     * has just stored.
     */
    fun onGatherStatus(status: TrackGatherStatus) {

    }
}
