/*
 * Builds, on invoke, the log line for TRIGGER_AND_WAIT starting initialization for the named
 * template.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

private class TriggerAndWaitStartLog(private val params: UnifiedTemplateLoadParams) :
    () -> String {
    override fun invoke(): String {
        return "handleInitWaitStrategy: TRIGGER_AND_WAIT, triggering init name=${params.name}"
    }
}
