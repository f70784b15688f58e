/*
 * Routes each reported render sub-stage into the renderer's data-bind monitor; the old-stage
 * argument is ignored.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.monitor.RenderStage

/**
* 渲染数据监控记录
*/
internal class RenderWithDiffNewStageRecorder(
    private val renderer: DslRendererImpl,
) : (RenderStage, String, Long) -> Unit {
    override fun invoke(oldStage: RenderStage, newStage: String, value: Long) {
        // Only use_json_cache is stored as extra info; every other name is recorded as a sub-stage
        // cost.
        if (newStage == "use_json_cache") {
            renderer.dataBindPerfMonitor.recordExtraInfo(newStage, value)
        } else {
            renderer.dataBindPerfMonitor.recordSubStageCost(newStage, value)
        }
    }

}
