/*
 * Receives the outcome of one template download and forwards it to DslTemplateManager and
 * DslDownloadMonitor for the captured templateInfo. On failure the manager is told before the
 * monitor. On success the monitor is told first, then the manager receives a Template built by
 * createTemplate, and finally an info log is written whose message is built lazily with key.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy
import com.midenor.android.dsl.jsengine.log.Logger

class DslTemplateManagerDownloadTemplate3(private val templateInfo: DslTemplateInfo, private val key: String) : DslTemplateManager.ITemplateDownloadCallbackInner {
    override fun onDownloadFailed(errorCode: Int, errorMsg: String) {
        // A true result from this PatchProxy check skips both failure notifications.
        if (PatchProxy.proxyVoid2Para(errorCode, errorMsg, this, DslTemplateManagerDownloadTemplate3::class.java, 79193)) {
            return
        }
        DslTemplateManager.downloadFailed(templateInfo, errorCode, errorMsg)
        DslDownloadMonitor.downloadFailed(templateInfo.name, templateInfo.version, errorCode, errorMsg)
    }

    override fun onDownloadSuccess() {
        // A true result here skips the monitor call, the manager call and the log.
        if (PatchProxy.proxyVoid0Para(this, DslTemplateManagerDownloadTemplate3::class.java, 79192)) {
            return
        }
        DslDownloadMonitor.downloadSuccess(templateInfo.name, templateInfo.version)
        DslTemplateManager.downloadSuccess(templateInfo, DslTemplateManager.createTemplate(templateInfo))
        Logger.logInfo("DslTemplateManager", message = DslTemplateManagerDownloadTemplate3OnDownloadSuccess1(key, templateInfo))
    }
}
