/*
 * Collects timing and bundle values for one React cold start as public mutable fields. start
 * clears every field through reset, stamps the start time, and derives startType and
 * coldStartFlag. markEndTime and recordBundleValue then fill in more values, and callers assign
 * the fetch and bundle times directly. Call start before the other setters, since its reset wipes
 * anything recorded earlier.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.XhsReactApplication

class ReactColdStartTracker {
    var startTime = 0L
    var coldStartFlag = 0
    var endTime = 0L
    var startType = ""
    var hammerAppValue = 0
    var matrixValue = 0
    var lancerValue = 0
    var lancerSlimValue = 0
    var fetchEndTime: Long = 0
    var fetchStartTime: Long = 0
    var bundleStartTime: Long = 0
    var bundleEndTime: Long = 0

    fun start(version: Int?) {
        if (PatchProxy.proxyVoid1Para(version, this, ReactColdStartTracker::class.java, 67957)) return
        // Clearing first keeps values from an earlier run out of this one, including the fetch and
        // bundle times that callers set.
        reset()
        startTime = System.currentTimeMillis()

        updateStartType()

        // For example, version 3 gives 1, while null or 0 gives 0.
        coldStartFlag = if (version == null || version == 0) {
            0
        } else {
            1
        }
    }

    fun markEndTime() {
        if (PatchProxy.proxyVoid0Para(this, ReactColdStartTracker::class.java, 67958)) return
        endTime = System.currentTimeMillis()
    }

    fun updateStartType() {
        if (PatchProxy.proxyVoid0Para(this, ReactColdStartTracker::class.java, 67959)) return
        // Mode 0 maps to "idle"; any other mode, such as 2, maps to "deeplink".
        startType = when (XhsReactApplication.coldStartMode) {
            0 -> {
                "idle"
            }

            else -> {
                "deeplink"
            }
        }
    }

    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, ReactColdStartTracker::class.java, 67956)) return
        startTime = 0L
        coldStartFlag = 0
        endTime = 0L
        startType = ""
        hammerAppValue = 0
        matrixValue = 0
        lancerValue = 0
        lancerSlimValue = 0
        fetchEndTime = 0
        fetchStartTime = 0
        bundleStartTime = 0
        bundleEndTime = 0
    }

    fun recordBundleValue(
        bundleType: String,
        value: Long
    ) {
        if (PatchProxy.proxyVoid2Para(
                bundleType,
                value,
                this,
                ReactColdStartTracker::class.java,
                67960
            )
        ) return
        // Values for any other bundle type are dropped; each known type stores its value narrowed
        // with toInt.
        when (bundleType) {
            "hammer-app" -> {
                hammerAppValue = value.toInt()
            }

            "matrix" -> {
                matrixValue = value.toInt()
            }

            "lancer" -> {
                lancerValue = value.toInt()
            }

            "lancer-slim" -> {
                lancerSlimValue = value.toInt()
            }
        }
    }
}
