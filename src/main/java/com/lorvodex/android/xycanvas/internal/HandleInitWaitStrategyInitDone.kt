/*
 * Builds the log line for the WAIT_FOR_INIT strategy once initialization has completed, tagged
 * with the load's name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class HandleInitWaitStrategyInitDone(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke(): String =
        "handleInitWaitStrategy: WAIT_FOR_INIT init done name=${params.name}"
}
