/*
 * Reports a successful diff request to a KeyReport. The cost runs from DiffRequestManager's
 * recorded request start time to the moment invoke is called.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.PetalLog

internal object DiffSussReporter : Function1<PetalLog.KeyReport, Unit> {

    override fun invoke(p1: PetalLog.KeyReport) {
        reportDiffSuccess(p1)
    }

    private fun reportDiffSuccess(report: PetalLog.KeyReport) {
        // errorMsg and error keep their default values
        report.onDiffRequestFinished(
                cost = System.currentTimeMillis() - DiffRequestManager.getRequestStartTime(),
                result = true
        )
    }
}
