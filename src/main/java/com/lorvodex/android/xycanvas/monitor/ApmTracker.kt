/*
 * Monitoring interface whose three reporting methods all default to no-ops, so implementers
 * override only what they need. The companion looks up a tracker by key in XYCanvas's
 * monitorTrackers, and the result may be null.
 */
package com.lorvodex.android.xycanvas.monitor

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.robust.PatchProxy

interface ApmTracker {

    fun resourceStateTrack(templateId: String, state: Int, downloadUrl: String, version: String) {
    }

    fun templateCoverageTrack(templateList: List<TemplateInfo>) {}

    /**
     * event follows url, which has a default, so callers must either name event or also pass url
     * positionally.
     */
    fun trackMonitor(templateId: String, version: String, url: String = "", event: String, duration: Long = 0, errorMessage: String = "", evalOpt: Int = 0, renderType: Int = 0, extra: String = "") {}

    companion object {
        const val DOWNLOAD = "download"
        const val RESOURCE_STATE = "resourceState"
        const val TEMPLATE_COVERAGE = "template_coverage"
        const val RENDER = "render"

        /**
         * The key is used as given, so only a key matching a registered entry, such as one of the
         * constants above, finds a tracker.
         */
        fun getTracker(trackerEvent: String): ApmTracker? {
            val __proxyResult = PatchProxy.proxy1Para(trackerEvent, this, ApmTracker.Companion::class.java, 79560)
            if (__proxyResult.isSupported) return __proxyResult.result as ApmTracker?
            return XYCanvas.get().monitorTrackers[trackerEvent]
        }
    }
}
