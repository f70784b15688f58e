/*
 * Sets its active flag to false when its alarm fires while foreground is false. Nothing in this
 * object sets the flag back to true or starts the alarm.
 */
package com.lorvodex.xynetcore.client.common

import com.lorvodex.xynetcore.client.slog

object BackgroundActiveLogic : AbstractActiveLogic() {
    var foreground = false
    private var lastChangeTime: Long = -1

    fun isForeground() = foreground

    override fun onAlarm() {
        val log = slog
        log.info("ForegroundBackgroundActiveLogic", "onAlarmImpl, isActive:${isActive()}, isForeground:${foreground}")
        if (!foreground) {
            setActive(false)
            log.info("ForegroundBackgroundActiveLogic", "onAlarmImpl, active change: ${isActive()}")
        }
    }
}
