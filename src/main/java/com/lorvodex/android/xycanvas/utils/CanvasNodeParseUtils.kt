/*
 * Parses a JSON value into a CanvasNode through the given parser and forwards each stage-change
 * callback to two monitors. The render monitor gets the cost under the stage being left, and the
 * perf monitor gets it under the stage being entered.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.monitor.DSLRenderMonitorWrapper
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.template.Template

object CanvasNodeParseUtils {
    fun parseCanvasNode(
        canvasContext: CanvasContext,
        template: Template,
        value: JsonValue,
        nodeParser: CanvasNodeParser,
        renderMonitor: DSLRenderMonitorWrapper,
        perfMonitor: DslPerfMonitor
    ): CanvasNode {
        return nodeParser.parse(
            template, value.value, canvasContext
        ) { oldStage, newStage, cost ->
            renderMonitor.event(oldStage, cost)
            // The "use_json_cache" stage is stored as extra info instead of being passed to
            // recordSubStageCost like every other stage.
            if (newStage == "use_json_cache") {
                perfMonitor.recordExtraInfo(newStage, cost)
            } else {
                perfMonitor.recordSubStageCost(newStage, cost)
            }
        }
    }
}
