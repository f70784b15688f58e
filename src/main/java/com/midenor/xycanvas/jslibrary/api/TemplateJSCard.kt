package com.midenor.xycanvas.jslibrary.api

import com.midenor.xycanvas.jslibrary.apm.TemplateExecuteMonitor

/**
 * 引擎模版信息数据类
 */
class TemplateJSCard(
    val templateName: String,
    val templateVersion: String,
    val templateJS: String,
    var templateInstanceId: String
) {
    /**
     * All three stay null until they are set.
     * templateInstanceId can be reassigned after construction.
     */
    var elementProvider: ElementProvider? = null
    var trackerProvider: TrackerProvider? = null
    var executeMonitor: TemplateExecuteMonitor? = null
}
