/*
 * Process-wide singleton that ThreadMonitor writes each run and ThreadStrategy reads. Negative
 * counts read back as 0.
 */
package com.lorvodex.scalpel.thread

import com.lorvodex.scalpel.WaterLevel

object ThreadSummary {
    var totalThreadCount = 0f
        get() = if (field < 0) 0f else field

    var javaThreadCount = 0f
        get() = if (field < 0) 0f else field

    var waterLevel = WaterLevel.WATER_LEVEL_UNKNOWN
}
