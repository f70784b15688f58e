/*
 * Contract for a track service: request a track for a sport type, then start, pause, resume and
 * stop gathering, and finally release everything.
 */
package com.lorvodex.redmap.basepoimap.sport.track.client

import com.lorvodex.redmap.basepoimap.sport.SportType
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * 轨迹服务：申请、开始、暂停、恢复、停止采集
 */
interface ITrackClient {
    fun addTrack(sportType: SportType, callback: (errorCode: Int, errorMessage: String) -> Unit)

    fun startTrack(trackId: String, startLat: XYLatLng)

    fun pauseTrack()

    fun resumeTrack()

    fun stopTrack()

    fun destroy()
}
