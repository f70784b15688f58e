/*
 * Wraps the Alipay result map, reading resultStatus (empty when missing) and serializing it to
 * JSON.
 */
package com.lorvodex.xhs.pay.lib.method.ali

import com.google.gson.Gson

data class AliPayResultV2(val rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    fun toJsonString(): String = Gson().toJson(rawResult)
}
