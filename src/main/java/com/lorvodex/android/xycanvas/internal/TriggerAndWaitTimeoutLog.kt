/*
 * Builds, on invoke, the log line for a TRIGGER_AND_WAIT timeout, with the timeout in milliseconds
 * and the name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

private class TriggerAndWaitTimeoutLog(private val params: UnifiedTemplateLoadParams) :
    () -> String {
    override fun invoke(): String {
        return "handleInitWaitStrategy: TRIGGER_AND_WAIT timed out " +
            "${params.initTimeoutMs}ms name=${params.name}"
    }
}
