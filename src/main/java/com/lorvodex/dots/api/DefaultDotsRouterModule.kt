/*
 * Fallback router used when no router module is injected: both navigation calls only log a warning
 * and open nothing.
 */
package com.lorvodex.dots.api

import android.content.Context
import android.os.Bundle
import com.lorvodex.dots.util.dotsLogger

/**
 * Default router module implementation, used when no module is injected
 */
object DefaultDotsRouterModule : DotsRouterModule {

    override fun openDeepLink(context: Context, uri: String, extra: Bundle, requestCode: Int?) {
        // Logs only the bundle's entry count, not its contents.
        dotsLogger.w("DotsRouterModule", "openDeepLink no module injected, uri=$uri, extraSize=${extra.size()}, requestCode=$requestCode")
    }

    override fun openLink(context: Context, batchId: String) {
        dotsLogger.w("DotsRouterModule", "openNoteCollection no module injected, batchId=$batchId")
    }
}
