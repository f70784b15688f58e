/*
 * Sends the result of a native module call back to the script. invoke hands the success or error
 * data, together with callbackId, to the card's JS context, and DslCallbackError shapes an error
 * as code, msg and data.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import androidx.annotation.Keep

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard

/**
 * 方法调用的回调接口
 *
 */
open class DslJsCallback(val jsCard: DslJSTemplateCard, val callbackId: String) {

    open fun invoke(successData: DslModuleResultData?, errorData: DslCallbackError?) {
        jsCard.jsContext.invokeNativeCallback(jsCard, callbackId, successData, errorData)
    }

    @Keep
    class DslCallbackError(
        @SerializedName("code") val code: Int,
        @SerializedName("msg") val msg: String,
        @SerializedName("data") val extraData: JsonObject? = null,
    ) {

        fun toJsonObj(): JsonObject {
            val jsonObject = JsonObject()
            jsonObject.addProperty("code", code)
            jsonObject.addProperty("msg", msg)
            // A null extraData is stored as a JSON null under data rather than leaving the key
            // out.
            jsonObject.add("data", extraData)
            return jsonObject
        }
    }
}
