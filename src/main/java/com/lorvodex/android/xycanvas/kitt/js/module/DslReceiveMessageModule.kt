/*
 * Forwards messages sent from a card's JS to the engine. invoke accepts only sendMessage: it reads
 * the message type and untyped data, wraps them with the card in a SendMessageParam, and passes
 * them to the context engine's onReceiveJSMessage. Nothing is returned to JS.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import org.json.JSONObject

class DslReceiveMessageModule : IDslModule {
    class SendMessageParam(dslContext: DslJSContext, jsCard: DslJSTemplateCard, val type: String, val data: Any?) : DslMethodBaseParam(dslContext, jsCard)
    companion object {
        const val NAME = "JSMessageModule"
    }
    override fun moduleName(): String {
        return NAME
    }

    override fun invoke(dslContext: DslJSContext, jsCard: DslJSTemplateCard, methodName: String, params: JSONObject, callback: DslJsCallback?): DslModuleResultData? {
        // Only sendMessage is dispatched. Any other method name throws DslModuleError -10003
        // instead of returning null.
        return if (methodName == "sendMessage") {
            val callbackType = params.optString("type")
            // opt keeps the data untyped, so objects, arrays and primitives pass through
            // unchanged. Absent data becomes null.
            val callbackData = params.opt("data")
            sendMessage(DslReceiveMessageModule.SendMessageParam(dslContext, jsCard, callbackType, callbackData))
            // Returning null means the JS caller gets no result, and the callback is never
            // invoked.
            null
        } else {
            throw DslModuleError(-10003, "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName")
        }
    }

    @DslSyncMethod(name = "sendMessage", params = SendMessageParam::class)
    private fun sendMessage(param: SendMessageParam) {
        // When the context has no engine, the safe call drops the message without error.
        param.dslContext.engine?.onReceiveJSMessage(param.jsCard, param.type, param.data)
    }

    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }
}
