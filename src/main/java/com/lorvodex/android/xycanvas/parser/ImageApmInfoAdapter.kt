/*
 * Moshi adapter that turns a JSON object, already decoded into a Map, into a Gson JsonObject by
 * passing the map through the shared GsonUtils.gson instance. Each method first asks PatchProxy
 * whether the call is supported and, if it is, returns that result instead of running its own
 * body.
 */
package com.lorvodex.android.xycanvas.parser

import com.google.gson.JsonObject
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

class ImageApmInfoAdapter {

    private val TAG = "ImageApmInfoAdapter"

    /**
     * Json转对象
     * @param imageApmInfoMap 待转换的Map
     * @return 对应对象
     */
    @TryCatchReviewed
    @FromJson
    fun fromJson(imageApmInfoMap: Map<String, Any>): JsonObject? {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(imageApmInfoMap, this, ImageApmInfoAdapter::class.java, 80115)
        if (proxyResult.isSupported) {
            return proxyResult.result as JsonObject?
        }
        // Any exception from the Gson conversion is logged under TAG and becomes null, so a bad
        // value leaves the field null instead of failing the whole parse.
        return try {
            GsonUtils.gson.toJsonTree(imageApmInfoMap).asJsonObject
        } catch (e: Exception) {
            Logger.logError(TAG, e) { "dsl image apm info parse error" }
            null
        }
    }

    /**
     * 对象转Json
     * @param imageApmInfo 需要转换的对象
     * @return Json字符串
     */
    @ToJson
    fun toJson(imageApmInfo: JsonObject): String {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(imageApmInfo, this, ImageApmInfoAdapter::class.java, 80116)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return ""
    }

}
