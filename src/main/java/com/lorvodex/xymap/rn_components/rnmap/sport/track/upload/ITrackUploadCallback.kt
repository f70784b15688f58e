/*
 * Lets the uploader hand settlement info to its owner once track uploading has ended.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.upload

import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.SettlementInfo

interface ITrackUploadCallback {
    /**
     * 轨迹采集结束，结算信息可用，可进行结算。
     */
    fun onSettlementReady(settlementInfo: SettlementInfo)
}
