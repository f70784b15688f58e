/*
 * Carries a capture bitmap, margin and extra data, timing figures and a capture config. Two
 * factories build the two forms, which the handler tells apart by type.
 */
package com.lorvodex.android.page.monitor

import android.graphics.Bitmap
import com.lorvodex.android.page.monitor.model.CaptureConfig
import com.lorvodex.robust.PatchProxy
import org.json.JSONObject

open class EventRecheck : Event() {

    var capture: Bitmap? = null
    var justCheckFullWhite: Boolean = false
    var marginData: MarginData? = null
    var extData: JSONObject? = null
    var captureCostTime: Long = 0L
    var pageCreateDuration: Long = 0L
    var captureConfig: CaptureConfig? = null

    companion object {
        /**
         * Type 1 reaches AbsEventHandler.onPrimaryEvent after delayMills, and the same value is
         * kept as pageCreateDuration. For example, createDelayed(500, cfg) fires about 500 ms
         * after dispatch with pageCreateDuration 500.
         */
        fun createDelayed(delayMills: Long, captureConfig: CaptureConfig): EventRecheck {
            PatchProxy.proxy2Para(delayMills, captureConfig, this, EventRecheck.Companion::class.java, 51832).let {
                if (it.isSupported) {
                    return@createDelayed it.result as EventRecheck
                }
            }

            return EventRecheck().apply {
                type = 1
                delay = delayMills
                pageCreateDuration = delayMills
                this.captureConfig = captureConfig
            }
        }

        /**
         * Type 2 has zero delay, so it reaches onDelayedEvent as soon as the queue gets to it,
         * carrying the capture results. captureConfig stays null.
         */
        fun createCapture(
            capture: Bitmap?,
            justCheckFullWhite: Boolean,
            marginData: MarginData?,
            extData: JSONObject?,
            captureCostTime: Long,
            pageCreateDuration: Long
        ): EventRecheck {
            // If PatchProxy reports the call as handled, its result replaces the built event. The
            // arguments are passed in parameter order.
            PatchProxy.proxy(
                arrayOf(
                    capture,
                    justCheckFullWhite,
                    marginData,
                    extData,
                    captureCostTime,
                    pageCreateDuration
                ), this, EventRecheck.Companion::class.java, 51834).let {
                if (it.isSupported) {
                    return@createCapture it.result as EventRecheck
                }
            }

            return EventRecheck().apply {
                type = 2
                delay = 0
                this.capture = capture
                this.justCheckFullWhite = justCheckFullWhite
                this.marginData = marginData
                this.extData = extData
                this.captureCostTime = captureCostTime
                this.pageCreateDuration = pageCreateDuration
            }
        }
    }
}
