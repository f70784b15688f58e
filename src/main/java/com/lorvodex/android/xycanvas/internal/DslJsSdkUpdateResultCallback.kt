/*
 * Logs the outcome of a DSL JS SDK update under the UnifiedTemplateManager tag. Success is logged
 * at info level and failure at debug level. Each message is passed to the logger as a lambda that
 * builds the matching message object.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo
import com.midenor.android.dsl.jsengine.log.Logger

class DslJsSdkUpdateResultCallback(private val dslJsInfo: DslJsInfo) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            Logger.logInfo("UnifiedTemplateManager") { DslJsSdkUpdateSuccessMessage(dslJsInfo)() }
        } else {
            Logger.logDebug("UnifiedTemplateManager") { DslJsSdkUpdateFailedMessage(dslJsInfo)() }
        }
    }
}
