/*
 * Builds the log line for the NO_WAIT strategy finding initialization not done and calling
 * onNotInitialized, with the load's name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class HandleInitWaitStrategyNotInitialized(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke(): String =
        "handleInitWaitStrategy: NO_WAIT not initialized, calling onNotInitialized name=${params.name}"
}
