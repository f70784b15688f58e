/*
 * Open hooks called with a split's install outcome that subclasses may override. The default
 * bodies only write through SplitLog under the INSTALLER main tag, so nothing appears while no
 * logger is set.
 */
package com.lorvodex.petal.core.report

import android.content.Context
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.SplitLog

/** Install results of splits; the default only logs them. */
open class DefaultSplitInstallReporter(protected val context: Context?) {

    open fun onStartInstallOK(installOKSplit: SplitBriefInfo, cost: Long) {
        SplitLog.info(PetalLogTag.PetalLogMainTag.INSTALLER, "SplitInstallReporter", "Split %s installed, cost %d ms", installOKSplit.splitName, cost)
    }

    /**
     * Logs at error level, taking the split name from installOKSplit and the code from
     * installErrorSplit.
     */
    open fun onStartInstallFailed(installOKSplit: SplitBriefInfo, installErrorSplit: SplitInstallError, cost: Long) {
        SplitLog.error(PetalLogTag.PetalLogMainTag.INSTALLER, "SplitInstallReporter", "Split %s install failed, errorCode %d, cost %d ms", installOKSplit.splitName, installErrorSplit.errorCode, cost)
    }
}
