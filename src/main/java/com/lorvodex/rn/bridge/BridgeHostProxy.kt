/*
 * Reads host-app data through the IHostProxy from AppProviderManager and returns fallback values
 * when no proxy is registered.
 */
package com.lorvodex.rn.bridge

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.IHostProxy
import com.lorvodex.utils.XYUtilsCenter

object BridgeHostProxy {

    /**
     * Captured once, when the object is first used, so a proxy registered later is not seen.
     */
    private val hostProxy: IHostProxy? = AppProviderManager.getInstance().hostProxy

    val hostInfoJson: JsonObject
        get() {
            val resultStr = hostProxy?.channel ?: ""
            return JsonParser().parse(resultStr).asJsonObject
        }


    fun <T> getHostData(): T? {
        return hostProxy?.getService() as? T?
    }

    val hostAppInfo: String
        get() {
            return hostProxy?.getDeviceId(XYUtilsCenter.getApp()) ?: ""
        }
    val hybridFeedbackConfig: String
        get() {
            // Falls back to the literal string "null", not an empty string.
            return hostProxy?.resolveString("hybridge", "feedback") ?: "null"
        }
}
