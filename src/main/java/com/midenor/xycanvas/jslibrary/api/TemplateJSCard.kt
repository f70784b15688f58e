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
     * All three stay null until their setters run, and the getters then return null.
     * templateInstanceId can be reassigned after construction.
     */
    private var elementProvider: ElementProvider? = null
    private var trackerProvider: TrackerProvider? = null
    private var executeMonitor: TemplateExecuteMonitor? = null

    fun setElementProvider(elementProvider: ElementProvider) {
        this.elementProvider = elementProvider
    }

    fun setTrackerProvider(trackerProvider: TrackerProvider) {
        this.trackerProvider = trackerProvider
    }


    fun setExecuteMonitor(jsEngineExecuteMonitor: TemplateExecuteMonitor) {
        executeMonitor = jsEngineExecuteMonitor
    }

    fun getExecuteMonitor(): TemplateExecuteMonitor? = executeMonitor

    fun getElementProvider(): ElementProvider? = elementProvider

    fun getTrackerProvider(): TrackerProvider? = trackerProvider

}
