/*
 * Parses the raw text returned by an Alipay payment into resultStatus, result and memo, and pulls
 * error details out of the result for some statuses. parseRawResult splits the raw string on
 * semicolons, names each segment with buildKey and unwraps it with getValue, and init reads the
 * three fields from that map once. When the status is not 9000, 8000 or 5000 and the result is not
 * blank, init reads the result as JSON and fills detailMap.
 */
package com.lorvodex.xhs.pay.lib.entities

import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.lorvodex.xhs.log.XHSLog
import java.util.HashMap

/**
 * 支付宝支付结果解析
 */
@WorkerThread
class AliPayResult(rawResult: String?) {

    val resultStatus: String
    val result: String
    private val memo: String

    /**
     * Stays null unless init finds at least one of code, msg, sub_code or sub_msg in the nested
     * response object.
     */
    var detailMap: Map<String, String>? = null

    /**
     * 解析支付宝返回的结果，resultStatus 不为 9000、8000、5000 时从 result 中解析错误详情
     */
    init {
        val ret = parseRawResult(rawResult)

        // A key missing from the raw text falls back to an empty string, so a null input leaves
        // all three fields empty.
        resultStatus = ret["resultStatus"] ?: ""
        result = ret["result"] ?: ""
        memo = ret["memo"] ?: ""

        if (resultStatus != "9000" && resultStatus != "8000" && resultStatus != "5000" && result.isNotBlank()) {
            try {
                val detailMap = HashMap<String, String>()
                val jsonObject = Gson().fromJson(result, JsonObject::class.java)
                // Only this nested response object is read, and if it is absent detailMap stays
                // null.
                val element1 = jsonObject.get("alipay_trade_app_pay_response")
                val context: JsonElement?
                if (element1 != null){
                    context = element1
                } else {
                    context = null
                }
                if (context != null && context.isJsonObject && !context.isJsonNull) {
                    val code = context.asJsonObject.get("code")
                    val msg = context.asJsonObject.get("msg")
                    val sub_code = context.asJsonObject.get("sub_code")
                    val sub_msg = context.asJsonObject.get("sub_msg")
                    if (code is JsonPrimitive) {
                        detailMap["code"] = code.asString
                    }
                    if (msg is JsonPrimitive) {
                        detailMap["msg"] = msg.asString
                    }
                    if (sub_code is JsonPrimitive) {
                        detailMap["sub_code"] = sub_code.asString
                    }
                    if (sub_msg is JsonPrimitive) {
                        detailMap["sub_msg"] = sub_msg.asString
                    }
                    if (code != null || msg != null || sub_code != null || sub_msg != null) {
                        this.detailMap = detailMap
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON is logged and not rethrown, so detailMap stays null.
                XHSLog.errorAppLog("AliPayResult", "parse detailMap error: $e")
            }
        }

    }

    private fun buildKey(key: String): String {
        return when {
            // resultStatus has to be tested before result because it also starts with "result",
            // and any other segment maps to the empty key.
            key.startsWith("resultStatus") -> "resultStatus"
            key.startsWith("result") -> "result"
            key.startsWith("memo") -> "memo"
            else -> ""
        }
    }

    /**
     * 获取支付服务器的返回结果的key对应的值内容
     */
    private fun getValue(content: String, key: String): String {
        val prefix = "{"
        val suffix = "}"
        val start = key + "=" + prefix

        // Keeps the text after "key={" up to the last "}" of the segment, so "resultStatus={9000}"
        // gives 9000 and "result={{...}}" keeps the inner JSON braces.
        val str = content.substring(content.indexOf(start) + start.length, content.lastIndexOf(suffix))

        return str
    }

    private fun parseRawResult(rawResult: String?): MutableMap<String, String> {
        val dataString = rawResult ?: ""
        val list = dataString.split(Regex(";"))
        // Empty pieces left by a trailing semicolon are dropped, so a null or empty input gives an
        // empty map.
        val trimList = list.dropLastWhile { it.isEmpty() }

        val ret = HashMap<String, String>()
        trimList.forEach {
            ret[buildKey(it)] = getValue(it, buildKey(it))
        }

        return ret
    }
}
