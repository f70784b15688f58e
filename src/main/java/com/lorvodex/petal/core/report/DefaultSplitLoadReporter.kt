/*
 * Open hooks for a split's load outcome in a named process. The default bodies log through
 * SplitLog at info or error level under the LOADER main tag.
 */
package com.lorvodex.petal.core.report

import android.content.Context
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.SplitLog

/** Load results of splits; the default only logs them. */
open class DefaultSplitLoadReporter(protected val context: Context?) {

    open fun onLoadOK(processName: String?, loadOKSplit: SplitBriefInfo, cost: Long) {
        // A null processName is logged as an empty string, so every placeholder in the message
        // still gets a value.
        SplitLog.info(PetalLogTag.PetalLogMainTag.LOADER, "SplitLoadReporter", "Split %s loaded in %s, cost %d ms", loadOKSplit.splitName, processName ?: "", cost)
    }

    open fun onLoadFailed(processName: String?, loadErrorSplit: SplitLoadError, cost: Long) {
        SplitLog.error(PetalLogTag.PetalLogMainTag.LOADER, "SplitLoadReporter", "Split %s load failed in %s, errorCode %d, cost %d ms", loadErrorSplit.splitName, processName ?: "", loadErrorSplit.errorCode, cost)
    }
}
