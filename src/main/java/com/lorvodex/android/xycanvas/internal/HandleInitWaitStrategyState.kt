/*
 * Builds a log line of the load's wait strategy, its name and the XYCanvas initialization state,
 * queried afresh on every invoke.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class HandleInitWaitStrategyState(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke(): String =
        "handleInitWaitStrategy: strategy=${params.initWaitStrategy} isInitialized=${XYCanvas.hasInitialized()} name=${params.name}"
}
