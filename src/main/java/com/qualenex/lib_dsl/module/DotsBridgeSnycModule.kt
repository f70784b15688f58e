/*
 * Exposes the host's synchronous bridges to DSL JavaScript as the "DotsBridgeSnyc" module. The
 * request is unpacked the same way as the async module, from "methodName" and "data". The named
 * sync bridge runs on the calling thread, and its result is delivered through the callback before
 * invoke returns. A missing host bridge or an unknown name is reported as error -1.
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
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

/**
 * 同步方法注册为Module
 */
class DotsBridgeSnycModule : IDslModule {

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
            XHSLog.w("dian-DotsBridgeSnycModule", "invoke: bridge not found, methodName=$methodName")
            callback?.invoke(null, DslJsCallback.DslCallbackError(-1, "Bridge not found"))
            return null
        }
        // Attaches the host bridge to the top activity, or the app, before each call.
        hg.attach(XYUtilsCenter.getTopActivityOrApp())

        val bridgeName = params.optString("methodName")
        // Absent "data" becomes an empty map for the bridge.
        val data =  params.optJSONObject("data")?: JSONObject()
        val dataMap = data.jsonToMap()

        XHSLog.d("dian-DotsBridgeSnycModule", "invoke: bridgeName=$bridgeName")

        hg.syncBridges()[bridgeName]?.let {
            // The bridge's return value is cast to XYHorizonBridgeResult, and its code, value and
            // message go to JS as code, data and errorMsg.
            val result = (it as Function1<Map<*,*>,Any>).invoke(dataMap) as XYHorizonBridgeResult
            callback?.invoke(DotsBridgeResultData(result.code, result.value, result.message), null)
            // Returns from invoke directly, so the not-found branch runs only when the lookup gave
            // null.
            return null
        } ?: run {
            XHSLog.w("dian-DotsBridgeSnycModule", "invoke: sync method not found, bridgeName=$bridgeName")
            callback?.invoke(null, DslJsCallback.DslCallbackError(-1, "同步方法：$bridgeName 找不到"))
        }

        return null
    }

    override fun moduleName(): String {
        return "DotsBridgeSnyc"
    }

    override fun destroyInstance(jsCard: DslJSTemplateCard) {
        // 模块销毁时调用，仅记录日志
        XHSLog.d("dian-DotsBridgeSnycModule", "destroyInstance")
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
     * Shallow copy: nested objects and arrays stay as org.json values in the map.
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
