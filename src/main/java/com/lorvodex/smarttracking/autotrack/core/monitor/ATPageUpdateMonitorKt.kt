/*
 * Wraps the main active-page check with optional timing. runPageCheck delegates to checkPageViews,
 * which calls ATPageActiveChecker.checkActivePage. Only when ATConfig has both logging and dialog
 * tracking enabled does it also log how long the check took.
 */
package com.lorvodex.smarttracking.autotrack.core.monitor

import android.os.SystemClock
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.core.ATConfig
import com.lorvodex.smarttracking.autotrack.core.ATPageActiveChecker

// Kotlin code cannot refer to this file's facade class by name
private val fileFacadeClass: Class<*> = object {}.javaClass.enclosingClass

internal fun checkPageViews() {
    if (PatchProxy.proxyVoid0Para(null, fileFacadeClass, 56222)) {
        return
    }
    val startNanos = if (isPageCheckEnabled()) SystemClock.elapsedRealtimeNanos() else 0L
    // 主 checker
    ATPageActiveChecker.checkActivePage()

    if (isPageCheckEnabled()) {
        // Elapsed nanoseconds divided by 1e3; for example, 2,500,000 ns elapsed gives 2500.0.
        val dt = (SystemClock.elapsedRealtimeNanos() - startNanos) / 1e3
        ATConfig.log("checkPageViews time:$dt" + "ns")
    }
}


internal fun runPageCheck() {
    checkPageViews()
}

private fun isPageCheckEnabled(): Boolean {
    val patchProxyResult = PatchProxy.proxy0Para(null, fileFacadeClass, 56224)
    return if (patchProxyResult.isSupported) {
        patchProxyResult.result as Boolean
    } else ATConfig.isLoggingEnabled() && ATConfig.isDialogTrackEnabled()
}
