/*
 * Handlers behind invokeJSI's getItem and preRequestWithClient branches, each turning its JSON
 * arguments into a JsiResult.
 */
package com.lorvodex.xhsreactnative.utils

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.lorvodex.rn.spi.IRNRequestPreload
import com.lorvodex.spi.service.ServiceLoader

@JsiMethod
fun getStoreItem(jsonObj: JsonObject?): JsiResult {
    // Null arguments or a missing key yield wrongArgs (-12002). A missing stored value becomes an
    // empty string, so a success always carries a string.
    val key = jsonObj?.get("key")?.asString ?: return JsiResult.wrongArgs
    return JsiResult.success(JsonPrimitive(StoreBridge.getStoredString(key, null) ?: ""))
}

@JsiMethod
fun preloadRequest(jsonObj: JsonObject?, clientInfoMap: Map<String, Any>?): JsiResult {
    val obj = ServiceLoader.create(IRNRequestPreload::class.java).service
    // Each argument is read with asString, so an object or array value throws, and invokeJSI
    // returns execError.
    val map = jsonObj?.entrySet()?.associate { it.key to it.value.asString }
    // A missing service yields an empty JSON object.
    return JsiResult.success(
            obj?.jsiPreload(
                    params = map.orEmpty(),
                    extraInfo = clientInfoMap.orEmpty()
            ) ?: JsonObject()
    )
}
