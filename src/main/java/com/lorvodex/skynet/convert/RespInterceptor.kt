/*
 * Callback contract for inspecting parsed kotlinx or Gson JSON objects, either of which may throw
 * ServerError; onResponse does nothing by default.
 */
package com.lorvodex.skynet.convert

import com.lorvodex.skynet.utils.ServerError
import kotlinx.serialization.json.JsonObject

interface RespInterceptor {
    @Throws(ServerError::class)
    fun onJsonObject(jsonObject: JsonObject)

    @Throws(ServerError::class)
    fun onGsonObject(jsonElement: com.google.gson.JsonObject)

    fun onResponse(response: BaseResponse) {
    }
}
