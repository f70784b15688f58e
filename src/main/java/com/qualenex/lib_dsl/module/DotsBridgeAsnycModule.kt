/*
 * Exposes the host's asynchronous bridges to DSL JavaScript as the "DotsBridgeAsnyc" module. Each
 * call takes the bridge name from the "methodName" param and its arguments from "data", flattens
 * them into a map, and looks the bridge up by name. That bridge gets a callback which forwards
 * code, value and message to JS as DotsBridgeResultData. A missing host bridge or an unknown name
 * is reported through the callback as error -1.
 */
package com.qualenex.lib_dsl.module

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResultData
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

/**
 * 异步方法注册为Module
 */
class DotsBridgeAsnycModule : IDslModule {

    /**
     * The methodName argument only appears in the log; the bridge to run comes from params. The
     * result always returns null, so JS sees results only through the callback.
     */
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        val hg =
            XYCanvas.get().hostAbilityAdapter.getXhsBasicBridge()
        if (hg == null) {
            XHSLog.w("dian-DotsBridgeAsnycModule", "invoke: bridge not found, methodName=$methodName")
            callback?.invoke(null, DslJsCallback.DslCallbackError(-1, "Bridge not found"))
            return null
        }
        // Before every lookup, the host bridge is attached to the current top activity, or to the
        // app when there is none.
        hg.attach(XYUtilsCenter.getTopActivityOrApp())

        // A missing "methodName" key gives an empty name, which then goes through the normal
        // lookup.
        val bridgeName = params.optString("methodName")
        // A missing or non-object "data" becomes an empty object, so the bridge receives an empty
        // map rather than null.
        val data = params.optJSONObject("data") ?:JSONObject()
        val dataMap = data.jsonToMap()

        XHSLog.d("dian-DotsBridgeAsnycModule", "invoke: bridgeName=$bridgeName")
        // The entry is called as a function of the argument map and a callback. JS hears back only
        // when the bridge calls onValue, and then once per call.
        hg.asyncBridges()[bridgeName]?.let {
            (it as Function2<Map<*,*>,IXYHorizonBridgeCallback,Unit>).invoke(dataMap,object:IXYHorizonBridgeCallback{
                override fun onValue(result: XYHorizonBridgeResult) {
                    callback?.invoke(DotsBridgeResultData(result.code, result.value, result.message), null)
                }
            })
        } ?: run {
            XHSLog.w("dian-DotsBridgeAsnycModule", "invoke: async method not found, bridgeName=$bridgeName")
            callback?.invoke(null, DslJsCallback.DslCallbackError(-1, "异步方法：$bridgeName 找不到"))
        }
        return null
    }

    override fun moduleName(): String {
        return "DotsBridgeAsnyc"
    }

    override fun destroyInstance(jsCard: DslJSTemplateCard) {
        // 模块销毁时调用，仅记录日志
        XHSLog.d("dian-DotsBridgeAsnycModule", "destroyInstance")
    }

    @Keep
    class DotsBridgeResultData(
        @SerializedName("code")
        val code: Int,
        @SerializedName("data")
        val data: Any? = null,
        @SerializedName("errorMsg")
        val errorMsg: String = ""
    ) : DslModuleResultData()


    /**
     * Only one level is converted: {"a":1,"b":{"c":2}} yields a=1 and b as a JSONObject.
     * JSONObject.NULL values pass through unchanged.
     */
    fun JSONObject.jsonToMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        val keysItr = this.keys()
        while (keysItr.hasNext()) {
            val key = keysItr.next()
            map[key] = this.opt(key)
        }
        return map
    }

}
