/*
 * Builds, on invoke, the log line for a NO_WAIT load whose switched wait timed out, with the
 * timeout and the name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

private class NoWaitSwitchedTimeoutLog(private val params: UnifiedTemplateLoadParams) :
    () -> String {
    override fun invoke(): String {
        return "handleInitWaitStrategy: NO_WAIT switched-wait timed out " +
            "${params.initTimeoutMs}ms name=${params.name}"
    }
}
