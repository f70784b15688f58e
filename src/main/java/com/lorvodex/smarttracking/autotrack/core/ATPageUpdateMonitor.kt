/*
 * Holds the frame counter shared with the page-update frame callback, and turns on timing logs
 * only when both the track and debug switches of ATConfig are on.
 */
package com.lorvodex.smarttracking.autotrack.core

/**
 * Description: 获取页面更新帧率
 */
internal object ATPageUpdateMonitor {
    /**
     * Counts frames seen while there is no current activity.
     */
    private var frameCountLast = 0

    /**
     * Track and debug switches of ATConfig
     */
    private val isEnabled: Boolean
        get() = ATConfig.isTrackEnabled() && ATConfig.isDebugEnabled()
    fun isMonitorEnabled(th: ATPageUpdateMonitor): Boolean {
        return th.isEnabled
    }

    fun setFrameCount(th: Int) {
        frameCountLast = th
    }

    fun getFrameCount(): Int {
        return frameCountLast
    }


}
