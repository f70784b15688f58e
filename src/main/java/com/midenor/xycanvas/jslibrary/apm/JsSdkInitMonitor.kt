/*
 * Collects the costs of four JS SDK initialization steps and sends them together in one APM event.
 * createMonitor starts every cost at zero. Callers fill the costs in through the chainable
 * setters, each of which returns the same instance, and then call report once the values are in.
 * Any cost never set is sent as 0. The engine type is sent by its dotName rather than its enum
 * name.
 */
package com.midenor.xycanvas.jslibrary.apm

import com.midenor.xycanvas.jslibrary.capability.ApmTrack
import com.midenor.xycanvas.jslibrary.core.EngineType

class JsSdkInitMonitor(
    var apmTrack: ApmTrack,
    var engineType: EngineType,
    var engineInitializedCost: Long,
    var bootJsExecutedCost: Long,
    var modulesInitializedCost: Long,
    var canvasJsInitializedCost: Long
) {

    val eventName = "dsl_js_benchmark_init"

    fun report() {
        apmTrack.track(
            eventName, 1f, mapOf(
                "engineType" to engineType.dotName,
                JsSdkInitEvent.EngineInitialized.dotName to engineInitializedCost,
                JsSdkInitEvent.BootJsExecuted.dotName to bootJsExecutedCost,
                JsSdkInitEvent.ModulesInitialized.dotName to modulesInitializedCost,
                JsSdkInitEvent.CanvasJSInitialized.dotName to canvasJsInitializedCost
            )
        )
    }

    /**
     * Returning this lets calls chain, e.g. createMonitor(t,
     * e).setEngineInitializedCost(12).report() sends 12 for this step and 0 for the other three.
     */
    fun setEngineInitializedCost(cost: Long): JsSdkInitMonitor {
        this.engineInitializedCost = cost
        return this
    }

    fun setBootJsExecutedCost(cost: Long): JsSdkInitMonitor {
        this.bootJsExecutedCost = cost

        return this
    }

    fun setModulesInitializedCost(cost: Long): JsSdkInitMonitor {
        this.modulesInitializedCost = cost

        return this
    }

    fun setCanvasJsInitializedCost(cost: Long): JsSdkInitMonitor {
        this.canvasJsInitializedCost = cost

        return this
    }

    /**
     * Each dotName is the dimension key under which the matching cost is sent by report.
     */
    enum class JsSdkInitEvent(val dotName: String) {
        EngineInitialized("engineInitialized"),
        BootJsExecuted("bootJSExecuted"),
        ModulesInitialized("modulesInitialized"),
        CanvasJSInitialized("canvasJSInitialized")
    }

    companion object {
        fun createMonitor(apmTrack: ApmTrack, engineType: EngineType): JsSdkInitMonitor {
            return JsSdkInitMonitor(apmTrack, engineType, 0L, 0L, 0L, 0L)
        }
    }
}
