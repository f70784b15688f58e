/*
 * Records how long one template's JS took to execute and to run its ready step, and sends both
 * costs with the template id and version in one APM event. The update methods overwrite the
 * mutable costs, and report sends whatever values are held at that time. As a result, a cost that
 * was never updated is sent as 0.
 */
package com.midenor.xycanvas.jslibrary.apm

import com.midenor.xycanvas.jslibrary.capability.ApmTrack

class TemplateExecuteMonitor(
    val engineType: String,
    val apmTrack: ApmTrack,
    val templateId: String,
    val templateVersion: String,
    var executeCost: Long = 0L,
    var readyCost: Long = 0L
) {

    fun report() {
        apmTrack.track(
            "dsl_js_template_cost", 1f, mapOf(
                "engineType" to engineType,
                JsExecuteCost.TemplateJSExecuted.dotName to executeCost,
                JsExecuteCost.TemplateJSOnReadyExecuted.dotName to readyCost,
                "templateId" to templateId,
                "templateVersion" to templateVersion
            )
        )
    }

    fun updateExecuteCost(cost: Long) {
        this.executeCost = cost
    }

    fun updateReadyCost(cost: Long) {
        this.readyCost = cost
    }

    /**
     * These dotNames are the dimension keys for the two costs.
     */
    enum class JsExecuteCost(val dotName: String) {
        TemplateJSExecuted("templateJSExecuted"),
        TemplateJSOnReadyExecuted("templateJSOnReadyExecuted")
    }

    companion object {
        fun createMonitor(
            engineType: String,
            apmTrack: ApmTrack,
            templateId: String,
            templateVersion: String
        ): TemplateExecuteMonitor {
            // Both costs keep their default of 0 until an update method sets them.
            return TemplateExecuteMonitor(engineType, apmTrack, templateId, templateVersion)
        }
    }
}
