/*
 * Defines the contract every script module implements: a name, an invoke entry that dispatches on
 * methodName with JSON params and an optional callback, and a per-card cleanup hook that does
 * nothing by default. The top-level constants are shared status codes.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import org.json.JSONException
import org.json.JSONObject

const val DSL_JS_CARD_NOT_FOUND = -5
const val DSL_MODULE_CUSTOM_ERROR = -3
const val DSL_MODULE_DISABLED = -6
const val DSL_MODULE_METHOD_NOT_FOUND = -2
const val DSL_MODULE_NOT_FOUND = -4
const val DSL_MODULE_SUCCESS = 0
const val DSL_MODULE_UNKNOWN_ERROR = -1

interface IDslModule {

    fun moduleName(): String

    @Throws(JSONException::class)
    fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData?

    fun destroyInstance(jsCard: DslJSTemplateCard) {
    }
}
