package com.lorvodex.batman.net

import com.google.gson.JsonObject
import com.lorvodex.skynet.convert.RespInterceptor
import com.lorvodex.skynet.utils.ServerError

class EdithServerErrorChecker : RespInterceptor {
    // Push answers are read by the Gson converter (BatmanApi sets setUseV2GsonConverter), so onGsonObject checks them.
    override fun onJsonObject(jsonObject: kotlinx.serialization.json.JsonObject) {
    }

    override fun onGsonObject(jsonElement: JsonObject) {
      // Throws when success is false. The error code comes from code, else result, and a missing
      // msg becomes an empty string.
      if (!jsonElement["success"].asBoolean) {
        throw ServerError(
          if (jsonElement.has("code")) jsonElement["code"].asInt else jsonElement["result"].asInt,
          if (jsonElement.has("msg")) jsonElement["msg"].asString else "",
          ApiNetValuesHolder.responseLocal.get()
        )
      }
    }
}
