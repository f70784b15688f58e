/*
 * Parses a response body into a JsonObject, passes that object to each interceptor in list order,
 * then maps part or all of it to T through the adapter. Parse time is reported on success; syntax
 * errors are logged and rethrown; the reader is closed in every case.
 */
package com.lorvodex.skynet.convert

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.plugins.SkynetParseLogger
import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.skynet.utils.StreamUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.Reader
import okhttp3.ResponseBody

class XYGsonResponseBodyConverter<T : Any>(
    val gson: Gson,
    val adapter: TypeAdapter<T>,
    val interceptors: List<RespInterceptor>,
    val parseArray: Boolean,
    val parseLogger: SkynetParseLogger?
) : XYConverter<ResponseBody, T> {
    @TryCatchReviewed
    @Throws(ServerError::class)
    override fun convert(value: ResponseBody): T {
        val parseStart = System.currentTimeMillis()
        var reader: Reader? = null
        var obj: JsonObject? = null
        try {
            reader = value.charStream()
            // Expects the body's top level to be a JSON object.
            obj = gson.fromJson(reader, JsonObject::class.java)

            for (interceptor in interceptors) {
                // Interceptors receive the same instance that is read below, before any field is
                // extracted.
                interceptor.onGsonObject(obj)
            }

            // With parseArray on, {"data":{..},"array":[..]} maps data, {"array":[1]} maps the
            // array, and anything else maps the whole object.
            return if (parseArray) {
                if (obj.has("data")) {
                    adapter.fromJsonTree(obj["data"])
                } else if (obj.has("array")) {
                    adapter.fromJsonTree(obj["array"])
                } else {
                    adapter.fromJsonTree(obj)
                }
            } else {
                adapter.fromJsonTree(obj)
            }.also { parseLogger?.onParseDuration(parseStart, System.currentTimeMillis()) }
        } catch (e: JsonSyntaxException) {
            // obj is still null if the failure came from the initial fromJson; other exception
            // types propagate without being logged here.
            parseLogger?.onParseError(obj?.toString(), e)
            throw e
        } finally {
            StreamUtil.close(reader)
        }
    }
}
