/*
 * Lets template scripts write to the native log. invoke accepts only the "log" method, reads level
 * and msg from the JSON arguments and passes them through LogParam to log. log picks the Logger
 * call for that level under the LogModule tag. Any other method name throws DslModuleError with
 * the method-not-found code, and a handled call returns null.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject

class DslLogModule : IDslModule {

    @DslSyncMethod(name = "log", params = LogParam::class)
    private fun log(param: LogParam) {
        // Levels match case-sensitively. A lowercase, unknown or missing level falls back to
        // debug, because optString yields an empty string for absent keys.
        when (param.level) {
            "INFO" -> {
                Logger.logInfo(LOG_MODULE) { param.msg }
            }
            "WARN" -> {
                Logger.logWarn(LOG_MODULE) { param.msg }
            }
            "DEBUG" -> {
                Logger.logDebug(LOG_MODULE) { param.msg }
            }
            "ERROR" -> {
                Logger.logError(LOG_MODULE) { param.msg }
            }
            else -> {
                Logger.logDebug(LOG_MODULE) { param.msg }
            }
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
            "log" -> {
                val level = params.optString("level")
                val msg = params.optString("msg")
                // There is no try/catch here, so any exception from Logger propagates to the
                // caller.
                log(LogParam(dslContext, jsCard, level, msg))
            }
            else -> throw DslModuleError(DslModuleError.DSL_MODULE_METHOD_NOT_FOUND, "DSL Module Failed, Method Not Found:module=${moduleName()},method=${methodName}")
        }
        return null
    }

    class LogParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val level: String,
        val msg: String
    ) : DslMethodBaseParam(dslContext, jsCard)

    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }

    companion object {
        private const val LOG_MODULE = "LogModule"
        const val NAME = "LogModule"
    }
}
