/*
 * Forwards script calls to a bridge supplied by the host, keyed by the "methodName" field inside
 * params. Synchronous bridges are checked first, and their result goes to the callback at once.
 * Asynchronous bridges are checked next, and their result reaches the callback later through
 * onValue. Both paths wrap the code, value and message in DslXhsBridgeResultData and return null.
 * When neither map has the action, the callback receives an error and DslModuleError is thrown as
 * well.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.utils.XYUtilsCenter
import org.json.JSONException
import org.json.JSONObject

class DslXhsBasicBridgeModule : IDslModule {

    override fun moduleName(): String = NAME

    @Throws(JSONException::class)
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        // Without a host bridge the call fails with DSL_MODULE_UNKNOWN_ERROR before any action is
        // looked up.
        val bridge = XYCanvas.get().hostAbilityAdapter.getXhsBasicBridge()
            ?: throw DslModuleError(DSL_MODULE_UNKNOWN_ERROR, "XhsBasicBridge not found!")

        // The bridge is attached on every call to whatever getTopActivityOrApp returns at that
        // moment, before the action runs.
        bridge.attach(XYUtilsCenter.getTopActivityOrApp())
        // The action comes from params, not from the methodName argument, which appears only in
        // the thrown error text.
        val action = params.optString("methodName")
        // A missing "data" object becomes an empty JSONObject, so every bridge receives a map.
        val data = params.optJSONObject("data") ?: JSONObject()

        val syncAction = bridge.syncBridges()[action]
        if (syncAction != null) {
            val result = syncAction.invoke(DslKittUtils.jsonObjToMap(data))
            callback?.invoke(
                DslXhsBridgeResultData(
                    result.code,
                    result.value,
                    result.message
                ), null
            )
            return null
        }

        val asyncAction = bridge.asyncBridges()[action]
        if (asyncAction != null) {
            // The callback may fire after invoke has already returned null.
            asyncAction.invoke(
                DslKittUtils.jsonObjToMap(data),
                object : IXYHorizonBridgeCallback {
                    override fun onValue(result: XYHorizonBridgeResult) {
                        callback?.invoke(
                            DslXhsBridgeResultData(
                                result.code,
                                result.value,
                                result.message
                            ), null
                        )
                    }
                }
            )
            return null
        }
        // Both reports happen: the script callback gets the error first, then the throw reports
        // code -10003 to invoke's caller.
        callback?.invoke(
            null,
            DslJsCallback.DslCallbackError(DSL_MODULE_UNKNOWN_ERROR, "方法：$action,找不到!")
        )

        throw DslModuleError(
            -10003,
            "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName"
        )
    }

    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }

    /**
     * The class is kept and its fields serialize as "code", "data" and "errorMsg", so value maps
     * to "data" and message to "errorMsg".
     */
    @Keep
    class DslXhsBridgeResultData(
        @SerializedName("code")
        val code: Int,
        @SerializedName("data")
        val data: Any? = null,
        @SerializedName("errorMsg")
        val errorMsg: String = ""
    ) : DslModuleResultData()

    companion object {
        const val NAME = "XHSBridgeModule"
    }
}
