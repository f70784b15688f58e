/*
 * Builds a short state code from the foreground and screen-off flags and the active flag of
 * whichever logic applies: ScreenOffActiveLogic in the foreground, BackgroundActiveLogic
 * otherwise.
 */
package com.lorvodex.xynetcore.client.common

object ActiveMonitor {
    /**
     * Format is side_screen_activity; for example, foreground, screen off and ScreenOffActiveLogic
     * still active gives f_off_less, while background, screen on and BackgroundActiveLogic
     * inactive gives b_on_greater.
     */
    fun describeState(): String {
        return StringBuilder().apply {
            if (BackgroundActiveLogic.isForeground()) {
                append("f").append("_")
                if (ScreenOffActiveLogic.isScreenOff()) {
                    append("off").append("_")
                    if (ScreenOffActiveLogic.isActive()) {
                        append("less")
                    } else append("greater")
                } else {
                    append("on").append("_")
                    if (ScreenOffActiveLogic.isActive()) {
                        append("less")
                    } else append("greater")
                }
            } else {
                // In the background, the last part comes from BackgroundActiveLogic even when the
                // screen is off.
                append("b").append("_")
                if (ScreenOffActiveLogic.isScreenOff()) {
                    append("off").append("_")
                    if (BackgroundActiveLogic.isActive()) {
                        append("less")
                    } else append("greater")
                } else {
                    append("on").append("_")
                    if (BackgroundActiveLogic.isActive()) {
                        append("less")
                    } else append("greater")
                }
            }
        }.toString()
    }
}
