package com.lorvodex.smarttracking.business.monitor

import com.lorvodex.smarttracking.core.TrackBeanUbt

/**
 * 监控用接口
 */
interface ITrackMonitorCallback {
    /**
     * 埋点事件开始
     */
    fun onTrackStart(trackId: String, baseTrackInfo: String)

    /**
     * 埋点事件结束
     */
    fun onTrackFinished(trackId: String, baseTrackInfo: String, startTime: Long, succeed: Boolean)

    /**
     * 埋点事件触发
     */
    fun onTrackEvent(trackId: String, baseTrackInfo: String, ubt: TrackBeanUbt?)
}
