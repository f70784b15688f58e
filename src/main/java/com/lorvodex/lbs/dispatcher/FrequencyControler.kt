/*
 * Adapts the interval between location requests to movement and Wi-Fi. The interval starts at
 * freqMin, grows by freqFactor after each short move up to freqMax, and drops back to freqMin
 * after a move of freqResetDistance or more. A Wi-Fi connection adds freqWifiGain once, and
 * wifiBoosted lets the matching loss subtract it only while that boost still stands. Every method
 * does nothing while enableFreq is false.
 */
package com.lorvodex.lbs.dispatcher

import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.lbs.utils.Utils
import kotlin.math.max
import kotlin.math.min

class FrequencyControler {
    @Volatile var intervalMs = Dispatcher.config.freqMin
    @Volatile var wifiBoosted = false

    // Resets the interval after a large move, otherwise grows it up to the maximum
    fun adjustInterval(onceLast: LBSBaseResult, loc: LBSBaseResult) {
        if (!Dispatcher.config.enableFreq) {
            return
        }
        val distance = Utils.distanceBetween(onceLast, loc)
        // A negative distance is treated as unusable and leaves the interval unchanged.
        if (distance < 0) {
            return
        }

        if (distance >= Dispatcher.config.freqResetDistance) {
            LBSLog.logWarn("LocationDispatch", "IntervalReset", extras = mapOf(
                    "distanceM" to distance,
                    "fromIntervalMs" to intervalMs,
                    "resetDistanceM" to Dispatcher.config.freqResetDistance,
                    "toIntervalMs" to Dispatcher.config.freqMin
            ))
            intervalMs = Dispatcher.config.freqMin
            wifiBoosted = false
        } else {
            val old = intervalMs
            // With freqMin 30000, factor 1.5 and freqMax 120000, the interval goes 30000, 45000,
            // 67500, 101250, then is capped at 120000.
            intervalMs = min(Dispatcher.config.freqMax, (intervalMs * Dispatcher.config.freqFactor).toLong())
            LBSLog.logWarn("LocationDispatch", "IntervalIncrease", extras = mapOf(
                    "distanceM" to distance,
                    "factor" to Dispatcher.config.freqFactor,
                    "fromIntervalMs" to old,
                    "toIntervalMs" to intervalMs
            ))
        }
    }

    fun onWifiGain() {
        if (!Dispatcher.config.enableFreq) {
            return
        }
        val old = intervalMs
        intervalMs = min(Dispatcher.config.freqMax, intervalMs + Dispatcher.config.freqWifiGain)
        LBSLog.logWarn("LocationDispatch", "WifiGain", extras = mapOf(
                "fromIntervalMs" to old,
                "gainMs" to Dispatcher.config.freqWifiGain,
                "toIntervalMs" to intervalMs
        ))
        // Set even when the cap absorbed part of the gain, so at 100000 with a 30000 gain and a
        // 120000 cap, a later loss yields 90000.
        wifiBoosted = true
    }

    fun onWifiLoss() {
        if (!Dispatcher.config.enableFreq) {
            return
        }
        if (wifiBoosted) {
            wifiBoosted = false
            val old = intervalMs
            intervalMs = max(Dispatcher.config.freqMin, intervalMs - Dispatcher.config.freqWifiGain)
            LBSLog.logWarn("LocationDispatch", "WifiLoss", extras = mapOf(
                    "fromIntervalMs" to old,
                    "lossMs" to Dispatcher.config.freqWifiGain,
                    "toIntervalMs" to intervalMs
            ))
        }
    }
}
