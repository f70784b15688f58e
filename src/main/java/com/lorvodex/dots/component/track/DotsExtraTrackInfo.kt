package com.lorvodex.dots.component.track

import com.lorvodex.smarttracking.core.TrackerBuilder

/**
 * 自定义额外的埋点信息
 */
interface DotsExtraTrackInfo {
    /**
     * 使用trackerBuilder 添加埋点，并返回该 trackerBuilder
     */
    fun applyTrackInfo(trackerBuilder: TrackerBuilder): TrackerBuilder
}
