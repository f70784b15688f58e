/*
 * Tracks how long the launch has run and which configured threshold it will cross next. update
 * must be called to refresh launchDurationMs from startTimeMs. While the list is empty, update
 * also loads the thresholds from the monitor_program_status config value and sorts them.
 * nextThreshold reads the snapshot that update leaves.
 */
package com.lorvodex.scalpel

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object LaunchStage {
    /**
     * Must be set before update, or the duration is counted from the epoch.
     */
    var startTimeMs = 0L
    var launchDurationMs = 0L

    fun update() {
        if (PatchProxy.proxyVoid0Para(this, LaunchStage::class.java, 47472)) {
            return
        }
        launchDurationMs = System.currentTimeMillis() - startTimeMs
        if (thresholds.isEmpty()) {
            // An empty config result leaves the list empty, so the load is tried again on every
            // update.
            thresholds = getDefaultCenter().getValueNotNull("monitor_program_status", object : TypeToken<ArrayList<Int>>() {}.type, ArrayList<Int>())
            thresholds.sort()
        }
        ScalpelLogger.log("LaunchStage update launchDurationMs=$launchDurationMs")
    }

    val launchTimeoutMs = 30000L
    var thresholds: MutableList<Int> = ArrayList()

    // Smallest threshold above the current launch duration; Int.MAX_VALUE once all are passed
    val nextThreshold: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, LaunchStage::class.java, 47477)
            if (result.isSupported) {
                return result.result as Int
            }
            if (thresholds.isEmpty()) {
                return 0
            }
            if (launchDurationMs >= thresholds.last()) {
                return Int.MAX_VALUE
            }
            // With thresholds [3000, 8000, 15000], a duration of 3000 gives 8000 because the test
            // is strict, and a duration of 15000 already returned Int.MAX_VALUE above.
            for (i in thresholds) {
                if (i > launchDurationMs) {
                    return i
                }
            }
            return 0
        }
}
