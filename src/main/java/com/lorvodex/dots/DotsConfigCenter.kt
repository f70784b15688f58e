/*
 * Pass-through that reads two host settings from RebekaDotsConfigModule: the send-success tracking
 * fix switch and the elements gaps.
 */
package com.lorvodex.dots

import com.lorvodex.dots.entities.offline.DotsElementsGaps
import com.lorvodex.dots.host.RebekaDotsConfigModule

/**
 * @describe 配置中心
 */
object DotsConfigCenter {

    fun isTrackFixEnabled(): Boolean {
        return RebekaDotsConfigModule.enableInputMessageSendSuccessTrackFix()
    }

    fun getElementsGaps(): DotsElementsGaps {
        return RebekaDotsConfigModule.getElementsGaps()
    }
}
