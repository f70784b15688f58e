/*
 * Sets a sampling rate, 0.1 by default, plus whitelisted pages and points.
 */
package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class XstSampleRateConfig {
    /**
     * 生效范围 0-1，java 接收方式为 Double
     */
    var sampleRate: Double = 0.1

    var whiteList: WhiteList = WhiteList()

    override fun toString(): String {
        return "XstSampleRateConfig(sampleRate=$sampleRate, whiteList=$whiteList)"
    }

    /**
     * As a data class its equals compares Pages and Points by identity, since neither overrides
     * equals.
     */
    @RedJsonType
    @Keep
    data class WhiteList(
        var pageInstances: Pages = Pages(),
        var points: Points = Points()
    )
}
