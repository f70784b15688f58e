/*
 * Builds, on invoke, the log line for a NO_WAIT load whose switched wait saw initialization
 * finish, naming the template.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

private class NoWaitSwitchedInitDoneLog(private val params: UnifiedTemplateLoadParams) :
    () -> String {
    override fun invoke(): String {
        return "handleInitWaitStrategy: NO_WAIT switched-wait init done name=${params.name}"
    }
}
