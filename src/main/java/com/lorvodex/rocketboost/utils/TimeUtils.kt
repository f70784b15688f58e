/*
 * Measures elapsed wall-clock time in milliseconds for tagged blocks and logs each result. A
 * shared map from tag to start time links startTimer to stopTimer, and both lock on that map.
 * stopTimer removes the entry, so each start is matched by at most one stop. measure adds a random
 * four-digit suffix to its tag so its entry stays apart from one keyed by the plain tag, then runs
 * the block between the two calls. Every method first offers the call to PatchProxy and returns
 * PatchProxy's result when it reports support.
 */
package com.lorvodex.rocketboost.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import java.util.Random

object TimeUtils {
    val random = Random()
    private val durationMap = HashMap<String, Long>()

    fun measure(tag: String, func: () -> Unit): Long {
        val result: PatchProxyResult = PatchProxy.proxy2Para(tag, func, this, TimeUtils::class.java, 32856)
        if (result.isSupported) {
            return result.result as Long
        }
        var uniqueTag = generateUniqueTag(tag)!!
        startTimer(uniqueTag)
        // If func throws, stopTimer is skipped and the suffixed start entry stays in the map.
        func()
        return stopTimer(uniqueTag!!)
    }

    fun startTimer(tag: String) {
        if (PatchProxy.proxyVoid1Para(tag, this, TimeUtils::class.java, 32845)) {
            return
        }
        synchronized(TimeUtils.durationMap) {
            val currentTimeMillis = try {
                System.currentTimeMillis()
            } catch (e: Exception) {
                XHSLog.errorAppLog("TimeUtils", "Error getting current time: ${e.message}")
                // stopTimer treats a zero start time as missing, so a failed read here later
                // yields a duration of 0.
                0L
            }
            durationMap[tag] = currentTimeMillis
        }
    }

    fun stopTimer(tag: String): Long {
        val result: PatchProxyResult = PatchProxy.proxy1Para(tag, this, TimeUtils::class.java, 32849)
        if (result.isSupported) {
            return result.result as Long
        }
        var duration = 0L


        synchronized(TimeUtils.durationMap) {
            // A tag that was never started, or was already stopped, gives startTime 0 and a logged
            // duration of 0.
            val startTime = TimeUtils.durationMap.remove(tag) ?: 0L
            if (startTime != 0L) {
                try {
                    val endTime = System.currentTimeMillis()
                    duration = endTime - startTime
                } catch (e: Exception) {
                    XHSLog.errorAppLog("TimeUtils", "Error calculating duration: ${e.message}")
                }
            }

            XHSLog.infoAppLog("TimeUtils", "duration: $tag, $duration" )
        }

        return duration
    }

    // Appends a random zero-padded four-digit suffix to the tag
    fun generateUniqueTag(baseTag: String): String {
        val result: PatchProxyResult = PatchProxy.proxy1Para(baseTag, this, TimeUtils::class.java, 32857)
        if (result.isSupported) {
            return result.result as String
        }

        var timestamp = ""

        try {
            val random = TimeUtils.random.nextInt(10000)
            // nextInt(10000) gives 0 to 9999, so a draw of 42 pads to "0042" and tag "launch"
            // becomes "launch_0042".
            timestamp = random.toString().padStart(4, '0')
        } catch (th: Throwable) {
            XHSLog.errorAppLog("TimeUtils", "Error generating random suffix: ${th.message}")
        }

        return "${baseTag}_${timestamp}"
    }
}
