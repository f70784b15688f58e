/*
 * Declares a single-method listener that receives gather status changes.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.client

import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackGatherStatus

/**
 * 轨迹采集信号观察者
 *
 */
interface TrackGatherStatusObserver {
    fun onGatherStatus(status: TrackGatherStatus)
}
