package com.lorvodex.xymap.rn_components.rnmap.sport.track.client

import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.sport.SportType

/**
 * 轨迹客户端接口。集中管理轨迹采集 -- 绘制 -- 上传 三段流程
 *
 */
interface ITrackClient {
    /**
     * 添加行迹资源
     *
     * @param callback 回调 errorCode=0:申请行迹id成功 其他值:申请行迹id失败
     */
    fun addTrack(sportType: SportType, callback: (errorCode: Int, errorMessage: String) -> Unit)

    /**
     * 开始采集行迹
     *
     * @param trackId 行迹id
     * @param startLat xy初始坐标
     */
    fun startTrack(trackId: String, startLat: XYLatLng)

    /**
     * 暂停
     */
    fun pauseTrack()

    /**
     * 恢复
     */
    fun resumeTrack()

    /**
     * 停止页为标识。进入停止采集状态。移除定位和回调。
     */
    fun stopTrack()

    /**
     * 生命周期销毁
     */
    fun destroy()
}
