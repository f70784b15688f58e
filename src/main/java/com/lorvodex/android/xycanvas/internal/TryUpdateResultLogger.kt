/*
 * Logs how a DSL JS SDK update ended, under the TemplateManager tag. True logs the success message
 * at info level, and false logs the failure message at error level.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslJsInfo
import com.midenor.android.dsl.jsengine.log.Logger

class TryUpdateResultLogger(private val dslJsInfo: DslJsInfo) : (Boolean) -> Unit {

    override fun invoke(ifSuccess: Boolean) {
        if (ifSuccess) {
            Logger.logInfo("TemplateManager") { TryUpdateSuccessMessage(dslJsInfo).invoke() }
        } else {
            Logger.logError("TemplateManager") { TryUpdateFailureMessage(dslJsInfo).invoke() }
        }
    }

}
