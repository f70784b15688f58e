/*
 * Extends the default split load reporter so that each load outcome, after the inherited handling,
 * also emits a LOAD_FINISHED key report. It uses the same onPluginInstallStep call as the install
 * reporter, with stage 2.
 */
package com.lorvodex.petal.pluginmanager.log.petal

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.report.DefaultSplitLoadReporter
import com.lorvodex.petal.core.report.SplitBriefInfo
import com.lorvodex.petal.core.report.SplitLoadError

class BuiltInPetalLoadReporter protected constructor() : DefaultSplitLoadReporter(null) {

    /**
     * The failure report has success false, with the load error code in the message and its cause
     * attached.
     */
    override fun onLoadFailed(processName: String?, loadErrorSplit: SplitLoadError, cost: Long) {
        super.onLoadFailed(processName, loadErrorSplit, cost)
        PetalLog.keyReport(PetalLogTag.PetalKeyReportTag.LOAD_FINISHED) {
            onPluginInstallStep(
                2,
                loadErrorSplit.splitName,
                loadErrorSplit.version.toInt(),
                loadErrorSplit.splitSize,
                cost,
                false,
                "Install error with errorCode: ${loadErrorSplit.errorCode}",
                loadErrorSplit.cause
            )
        }
    }

    /**
     * The success report carries the split's size and the load cost, with no message or error.
     */
    override fun onLoadOK(processName: String?, loadOKSplit: SplitBriefInfo, cost: Long) {
        super.onLoadOK(processName, loadOKSplit, cost)
        PetalLog.keyReport(PetalLogTag.PetalKeyReportTag.LOAD_FINISHED) {
            onPluginInstallStep(2, loadOKSplit.splitName, loadOKSplit.version.toInt(), loadOKSplit.splitSize, cost, true, null, null)
        }
    }
}
