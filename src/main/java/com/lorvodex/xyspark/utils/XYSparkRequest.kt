/*
 * Sends API calls through XYSparkApiService in two ways. An instance needs params, path and api
 * set before send, and send returns api.request's result, or null on failure. requestFromJS gets
 * the domain's service from Skynet, makes a raw GET or POST and parses the body text into a
 * string-keyed map.
 */
package com.lorvodex.xyspark.utils

import com.google.gson.reflect.TypeToken
import kotlin.coroutines.cancellation.CancellationException
import com.lorvodex.skynet.Skynet

class XYSparkRequest {
    lateinit var params: Map<String, Any>
    lateinit var path: String
    lateinit var api: XYSparkApiService

    /**
     * Any failure other than cancellation, including an unset lateinit property, is logged and
     * yields null instead of propagating.
     */
    suspend fun send() = try {
        api.request(path, params)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still reaches the caller instead of being logged as a
        // failure.
        throw e
    } catch (e: Throwable) {
        defaultLog.logMessageWithThrowable(e, "接口请求失败:${e.message}")
        null
    }

    companion object {
        suspend fun requestFromJS(domain: String, method: String, path: String, params: Map<String, Any>): Map<String, Any>? {
            val skynetService = Skynet.getService(domain, XYSparkApiService::class.java)
            // The method is matched case-insensitively, so "post" becomes POST, and any other verb
            // falls back to GET.
            val response = when (method.uppercase()) {
                "GET" -> skynetService.rawRequestGet(path, params)
                "POST" -> skynetService.rawRequestPost(path, params)
                else -> {
                    skynetService.rawRequestGet(path, params)
                }
            }
            val string: String? = response?.string()
            // The TypeToken keeps the generic type, so Gson builds a Map<String, Any> rather than
            // a raw type.
            val targetType = object : TypeToken<Map<String, Any>>() {}.type
            return XYSparkGsonProvider.getGson().fromJson(string, targetType)
        }
    }
}
