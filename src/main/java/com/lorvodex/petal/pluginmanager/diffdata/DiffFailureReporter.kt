package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.PetalLog

/**
 * Reports a failed diff request. error may be null; the cost counts
 * from DiffRequestManager's start time.
 */
internal class DiffFailureReporter(val message: String, val error: Throwable?)
    : Function1<PetalLog.KeyReport, Unit> {

    override fun invoke(p1: PetalLog.KeyReport) {
        reportDiffFailure(p1)
    }

    private fun reportDiffFailure(report: PetalLog.KeyReport) {
        report.onDiffRequestFinished(
                cost = System.currentTimeMillis() - DiffRequestManager.getRequestStartTime(),
                result = false,
                errorMsg = message,
                error = error
        )
    }
}
