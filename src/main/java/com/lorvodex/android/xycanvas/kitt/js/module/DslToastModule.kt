/*
 * Shows a host toast on behalf of card JS. invoke recognises only showToast: it copies the msg
 * parameter into a ShowToastParam, and showToast posts the host adapter's showToast call to the UI
 * thread. The callback is unused and the result is null.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import org.json.JSONObject

class DslToastModule : IDslModule {

    companion object {
        const val NAME = "ToastModule"
    }

    override fun moduleName(): String {
        return NAME
    }

    override fun invoke(dslContext: DslJSContext, jsCard: DslJSTemplateCard, methodName: String, params: JSONObject, callback: DslJsCallback?): DslModuleResultData? {
        when (methodName) {
            "showToast" -> {
                val showToastParam = ShowToastParam(dslContext, jsCard)
                val msg = params.optString("msg")
                // msg is assigned after construction because ShowToastParam holds it as a mutable
                // property, not a constructor argument.
                showToastParam.msg = msg
                showToast(showToastParam)
            }
            else -> {
                throw DslModuleError(-10003, "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName")
            }
        }

        return null
    }

    @DslSyncMethod(name = "showToast", params = ShowToastParam::class)
    fun showToast(params: ShowToastParam) {
        // The adapter call is posted to the UI thread, so showToast returns before the toast is
        // shown.
        ThreadUtil.postToUiThread({
            XYCanvas.get().hostAbilityAdapter.showToast(params.msg)
        })
    }

    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }

    /**
     * Unlike the other modules' params, the message is a var filled in after the object is built.
     */
    class ShowToastParam(dslContext: DslJSContext, jsCard: DslJSTemplateCard) : DslMethodBaseParam(dslContext, jsCard) {
        var msg: String = ""
    }
}
