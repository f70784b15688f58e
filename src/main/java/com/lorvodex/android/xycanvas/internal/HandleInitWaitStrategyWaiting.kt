/*
 * Builds the log line saying WAIT_FOR_INIT is waiting, showing the load's timeout in milliseconds
 * and its name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class HandleInitWaitStrategyWaiting(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke(): String =
        "handleInitWaitStrategy: WAIT_FOR_INIT waiting timeout=${params.initTimeoutMs}ms name=${params.name}"
}
