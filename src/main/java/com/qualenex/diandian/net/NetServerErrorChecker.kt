/*
 * Throws ServerError when the result field of a response is negative, for both kotlinx and Gson
 * JSON trees. A missing result counts as 0 and passes.
 */
package com.qualenex.diandian.net

import com.lorvodex.skynet.convert.BaseResponse
import com.lorvodex.skynet.convert.RespInterceptor
import com.lorvodex.skynet.utils.ServerError
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class NetServerErrorChecker : RespInterceptor {
    override fun onJsonObject(jsonObject: JsonObject) {
        val element = jsonObject["result"]
        // toString keeps the quotes on string values, so a result written as the string -1 does
        // not parse and is treated as 0.
        val result = element?.toString()?.toIntOrNull() ?: 0
        if (result < 0) {
            // Read the primitive's content, since toString() on a JSON string keeps its quotes.
            val msg = (jsonObject["msg"] as? JsonPrimitive)?.contentOrNull ?: ""
            throw ServerError(result, msg, )
        }
    }

    override fun onGsonObject(jsonElement: com.google.gson.JsonObject) {
        // Gson's asInt also parses numeric strings, so on this path a string -1 does throw.
        val result = if (jsonElement.has("result")) jsonElement.get("result").asInt else 0
        if (result < 0) {
            val msg = if (jsonElement.has("msg")) jsonElement.get("msg").asString else ""
            throw ServerError(result, msg)
        }
    }

    override fun onResponse(resp: BaseResponse) {
        super.onResponse(resp)

    }
}
