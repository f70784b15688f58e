/*
 * Callback interface through which implementers receive a SettlementInfo in onSettled.
 */
package com.lorvodex.redmap.basepoimap.sport.track.upload

import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo

interface ITrackUploadCallback {
    fun onSettled(info: SettlementInfo)
}
