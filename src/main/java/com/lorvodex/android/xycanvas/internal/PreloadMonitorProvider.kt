/*
 * Constructs a fresh DslPreloadMonitor on each invocation; the singleton object itself holds no
 * state.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.monitor.DslPreloadMonitor

internal object PreloadMonitorProvider : () -> DslPreloadMonitor {

    override fun invoke(): DslPreloadMonitor = DslPreloadMonitor()
}
