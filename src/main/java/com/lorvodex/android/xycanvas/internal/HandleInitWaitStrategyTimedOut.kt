/*
 * Builds the log line reporting that WAIT_FOR_INIT timed out after the load's configured
 * milliseconds, with its name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class HandleInitWaitStrategyTimedOut(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke(): String =
        "handleInitWaitStrategy: WAIT_FOR_INIT timed out ${params.initTimeoutMs}ms name=${params.name}"
}
