/*
 * Builds the log line for the TRIGGER_AND_WAIT strategy after initialization has completed, tagged
 * with the load's name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class HandleInitWaitStrategyTriggerDone(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke(): String =
        "handleInitWaitStrategy: TRIGGER_AND_WAIT init done name=${params.name}"
}
