/*
 * Exposes a module that template scripts call to turn their JS errors into monitor events. invoke
 * reads message, stack and code from the JSON arguments and wraps them with the context and card
 * in JSErrorParams. It then calls reportJSError, which takes the template name and version from
 * the card and sends them to DslKittJSMonitor. A switch in DslExpUtils picks between a combined
 * message with template tags and a fixed-code format. Handled calls return null, so the script
 * gets no result data.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.DslKittJSMonitor
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject

class DslJsErrorReport : IDslModule {

    companion object {
        const val NAME = "JSErrorReportModule"
    }

    @DslSyncMethod(name = "reportJSError", params = JSErrorParams::class)
    private fun reportJSError(params: JSErrorParams) {
        val templateName = params.jsCard.template.name
        val templateVersion = params.jsCard.template.version
        // When the switch returns true, the else branch reports code -7 with message and stack on
        // separate lines and an empty tag string.
        if (!DslExpUtils.disableNewJsErrorReport()) {
            // A template with no tags reports an empty tag string.
            val tags = XYCanvas.get().getTemplateTags(templateName) ?: ""
            val errMsg = params.message
            val stack = params.stack
            // Joins message and stack with ";;;". For example, message "x" and stack "s" give
            // "x;;;stack: s", an empty message gives "stack: s", and both empty give an empty
            // string.
            val monitorMsg = StringBuilder()
            if (errMsg.isNotEmpty()) {
                monitorMsg.append(errMsg)
            }
            if (stack.isNotEmpty()) {
                if (monitorMsg.isNotEmpty()) {
                    monitorMsg.append(";;;")
                }
                monitorMsg.append("stack: ").append(stack)
            }
            val errMsgStr = monitorMsg.toString()
            // A JSON number is truncated to Int, so 3.7 becomes 3; a missing, null or string code
            // gives -9999.
            val code = if (params.code is Number) {
                (params.code as Number).toInt()
            } else {
                -9999
            }
            DslKittJSMonitor.jsErrorReport(
                templateName,
                templateVersion,
                code,
                errMsgStr,
                tags,
                params.jsCard.isQuickJSEngine
            )
        } else {
            DslKittJSMonitor.jsErrorReport(
                    templateName,
                    templateVersion,
                    -7,
                    "Kitt JS异常：${params.message}\n${params.stack}",
                    "",
                params.jsCard.isQuickJSEngine
                )
        }
    }

    override fun moduleName(): String {
        return NAME
    }

    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        when (methodName) {
            "reportJSError" -> {
                val message = params.optString("message", "")
                val stack = params.optString("stack", "")
                val code = params.opt("code")
                // Any Throwable from reporting is logged and swallowed, so a failed report does
                // not surface to the script.
                try {
                    reportJSError(JSErrorParams(dslContext, jsCard, message, code, stack))
                } catch (e: Throwable) {
                    Logger.logError("DslBindingXModule", e) { "invoke throwable" }
                }
            }
            else -> throw DslModuleError(-10003, "DSL Module Failed, Method Not Found:module=${moduleName()},method=${methodName}")
        }
        return null
    }

    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }

    class JSErrorParams(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val message: String,
        val code: Any?,
        val stack: String = ""
    ) : DslMethodBaseParam(dslContext, jsCard)

}
