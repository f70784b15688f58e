/*
 * Sends one APM event per engine initialization failure, carrying the EngineType's enum name and
 * the caller's message. apmTrack and engineType are vars, so each report uses whatever values are
 * set at that moment.
 */
package com.midenor.xycanvas.jslibrary.apm

import com.midenor.xycanvas.jslibrary.capability.ApmTrack
import com.midenor.xycanvas.jslibrary.core.EngineType

class JsEngineInitErrorMonitor(var apmTrack: ApmTrack, var engineType: EngineType) {

    val eventName = "xycanvas_engine_init_error"

    fun reportInitError(msg: String) {
        apmTrack.track(
            eventName, 1f, mapOf(
                "engineType" to engineType.name,
                "initError" to msg,
            )
        )
    }

    companion object {
        fun createMonitor(apmTrack: ApmTrack, engineType: EngineType): JsEngineInitErrorMonitor {
            return JsEngineInitErrorMonitor(
                apmTrack, engineType
            )
        }
    }
}
