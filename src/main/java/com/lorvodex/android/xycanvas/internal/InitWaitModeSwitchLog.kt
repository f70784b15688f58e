/*
 * Builds, on invoke, the log line for switching to wait mode when not yet initialized, with the
 * wait timeout in milliseconds.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

private class InitWaitModeSwitchLog(private val params: UnifiedTemplateLoadParams) :
    () -> String {
    override fun invoke(): String {
        return "handleInitWaitStrategy: onNotInitialized=true, switch to wait mode " +
            "timeout=${params.initTimeoutMs}ms"
    }
}
