/*
 * Throws ServerError unless the success field of a response is true, carrying the response's code
 * and msg, for both kotlinx and Gson JSON trees.
 */
package com.qualenex.diandian.net

import com.lorvodex.skynet.convert.BaseResponse
import com.lorvodex.skynet.convert.RespInterceptor
import com.lorvodex.skynet.utils.ServerError
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class NetServerErrorCheckerV2 : RespInterceptor {
    override fun onJsonObject(jsonObject: JsonObject) {
        // Only a JSON boolean true passes: a missing field or the string true gives false, and a
        // missing or non-numeric code becomes -1.
        val success = jsonObject["success"]?.toString()?.toBooleanStrictOrNull() ?: false
        if (!success) {
            val code = jsonObject["code"]?.toString()?.toIntOrNull() ?: -1
            // A string msg is unquoted through contentOrNull and a JSON null becomes empty, while
            // objects or arrays keep their JSON text.
            val msg = jsonObject["msg"]?.let { if (it is JsonPrimitive) it.contentOrNull else it.toString() } ?: ""
            throw ServerError(code, msg)
        }
    }

    override fun onGsonObject(jsonElement: com.google.gson.JsonObject) {
        val success = jsonElement.get("success").asBoolean
        if (!success) {
            val code = jsonElement.get("code").asInt
            val msg = if (jsonElement.has("msg")) jsonElement.get("msg").asString else ""
            throw ServerError(code, msg)
        }
    }

    override fun onResponse(resp: BaseResponse) {
        super.onResponse(resp)
    }
}
