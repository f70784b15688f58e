/*
 * Starts an active network-quality probe when recent HTTP requests show too many failures.
 * Entities go into a sliding window through addEntity. The window's callback copies its error
 * count, total size and consecutive-error count into fields, and only a change in the consecutive
 * count runs detection. detect then requires the feature to be enabled, the app in the foreground,
 * all three thresholds met, a random pass and a minimum gap since the last probe, then runs the
 * probe on a background executor.
 */
package com.lorvodex.net.nqev2.detector

import android.os.SystemClock
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.nqev2.entities.NQEHTTPEntity
import com.lorvodex.net.nqev2.window.NQEHttpEntitySlidingWindow
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class BadRequestDetector : Detector() {
    /**
     * Built on first access, so the window size is read from the config once; later config changes
     * do not resize an existing window.
     */
    private val httpEntityWindow: NQEHttpEntitySlidingWindow by lazy {
        NQEHttpEntitySlidingWindow(
            NQEManager.getConfigHelper().getBadRequestDetectorConfig().windowSize,
            0L,
            TimeUnit.SECONDS,
            object : NQEHttpEntitySlidingWindow.Callback {

                // Only stores the numbers and does not run detection, so detect sees them the next
                // time the consecutive-error count changes.
                override fun onErrorCountChanged(newValue: Int, totalSize: Int) {
                    if (PatchProxy.proxyVoid2Para(
                            newValue,
                            totalSize,
                            this,
                            javaClass,
                            43870
                        )
                    ) {
                        return
                    }
                    errorCount = newValue
                    this@BadRequestDetector.totalSize = totalSize
                }

                override fun onConsecutiveErrorsChanged(newValue: Int) {
                    if (PatchProxy.proxyVoid1Para(
                            newValue,
                            this,
                            javaClass,
                            43872
                        )
                    ) {
                        return
                    }
                    consecutiveErrors = newValue

                    // Runs after the field is updated so detect compares the new value.
                    this@BadRequestDetector.detectIfEnabled()
                }
            }
        )
    }

    private val random: Random by lazy {
        Random(SystemClock.currentThreadTimeMillis())
    }

    /**
     * -1 means no probe yet, so the first interval check compares against now + 1.
     */
    private var lastDetectTime = -1L

    private var consecutiveErrors = 0

    private var totalSize = 0

    private var errorCount = 0

    fun addEntity(entity: NQEHTTPEntity) {
        if (PatchProxy.proxyVoid1Para(entity, this, BadRequestDetector::class.java, 43911)) return

        // While the detector is disabled, entities are dropped and the window does not fill.
        if (!NQEManager.getConfigHelper().getBadRequestDetectorConfig().badRequestDetectorEnable) {
            return
        }

        httpEntityWindow.add2(entity)
    }

    override fun detect() {
        if (PatchProxy.proxyVoid0Para(this, BadRequestDetector::class.java, 43912)) return

        val nqeBadRequestConfig = NQEManager.getConfigHelper().getBadRequestDetectorConfig()
        if (!nqeBadRequestConfig.badRequestDetectorEnable) {
            return
        }
        if (!XYUtilsCenter.isForeground()) {
            return
        }
        // All three thresholds must hold: with errorCountIntARow 3, totalSize 10 and errorCount 5,
        // a window of 10 requests with 5 errors ending in 3 failures passes.
        if (consecutiveErrors < nqeBadRequestConfig.errorCountIntARow) {
            return
        }
        if (totalSize < nqeBadRequestConfig.totalSize) {
            return
        }
        if (errorCount < nqeBadRequestConfig.errorCount) {
            return
        }
        // Skip this detection with probability `rate`
        if (random.nextDouble(1.0) < nqeBadRequestConfig.rate) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Milliseconds: with interval 60000, last probe at 100000 and now 150000, the gap is
        // 50000, so the probe is skipped.
        if (now - lastDetectTime < nqeBadRequestConfig.interval) {
            return
        }

        // Set before the probe is queued, so calls within the interval are rejected even while the
        // probe is still running.
        lastDetectTime = now

        ConcurrentUtil.executeFunction {
            NQEManager.calcNQEScoreByActiveProbe("BAD REQUEST", nqeBadRequestConfig.congestion)
        }
    }
}
