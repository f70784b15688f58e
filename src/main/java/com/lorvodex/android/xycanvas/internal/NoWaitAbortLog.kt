/*
 * Builds, on invoke, the log line for aborting a load by name when it does not wait for
 * initialization.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

private class NoWaitAbortLog(private val params: UnifiedTemplateLoadParams) :
    () -> String {
    override fun invoke(): String {
        return "handleInitWaitStrategy: onNotInitialized=false, abort loading name=${params.name}"
    }
}
