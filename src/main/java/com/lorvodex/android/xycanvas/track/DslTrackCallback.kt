package com.lorvodex.android.xycanvas.track

import com.lorvodex.smarttracking.core.TrackerBuilder

/**
 * 埋点信息回调
 *
 */
interface DslTrackCallback {
    /**
     * 触发埋点
     *
     * @param pointId 埋点点位ID
     * @param trackData 埋点数据
     * @param tracker Tracker
     */
    fun onTrack(pointId: Int, tracker: TrackerBuilder, trackData: Map<Any, *>)

    /**
     * 埋点异常
     *
     * @param message 异常信息
     * @param e       异常
     */
    fun onTrackFailed(message: String, e: Throwable) {}

    /**
     * 埋点异常
     *
     * @param pointId 埋点点位ID
     * @param message 异常信息
     * @param e       异常
     */
    fun onTrackFailed(pointId: Int, message: String, e: Throwable) {
        // This default drops pointId and forwards to the two-argument overload, so implementers
        // that override only that overload still receive every failure.
        onTrackFailed(message, e)
    }
}
