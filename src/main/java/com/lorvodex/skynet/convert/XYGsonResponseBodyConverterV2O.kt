/*
 * Works like the V2 Gson converter: the body is parsed into a JsonObject, every interceptor gets
 * it through onGsonObject, and with parseArray on the payload is taken from "data", then "array",
 * then the whole object, while with it off the whole object is decoded. The difference is that the
 * TypeAdapter is resolved from a TypeToken on each call rather than supplied ready-made, and on a
 * syntax error the parsed tree's text is logged when one exists. Timing is reported only for
 * successful parses, and the reader is closed in a finally block whether parsing succeeds or
 * throws.
 */
package com.lorvodex.skynet.convert

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.convert.base.XYAnalysisStrategy
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.logger.SkynetLogger
import com.lorvodex.skynet.plugins.SkynetParseLogger
import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.skynet.utils.StreamUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.Reader
import okhttp3.ResponseBody

class XYGsonResponseBodyConverterV2O<T>(
        private val gson: Gson,
        private val token: TypeToken<T>,
        private val interceptors: List<RespInterceptor>,
        private val strategy: XYAnalysisStrategy,
        private val parseLogger: SkynetParseLogger?
) : XYConverter<ResponseBody, T> {

    @Suppress("UNCHECKED_CAST")
    @TryCatchReviewed
    @Throws(ServerError::class)
    override fun convert(value: ResponseBody): T? {
        // A supported proxy result short-circuits the call and is returned after an unchecked
        // cast.
        val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, XYGsonResponseBodyConverterV2O::class.java, 35202)
        if (result.isSupported) {
            return result.result as T?
        }
        // Gson caches adapters by type, so repeated calls reuse the same adapter.
        val adapter = gson.getAdapter(token)
        val start = System.currentTimeMillis()
        var jsonReader: Reader? = null
        // Declared outside the try so the catch block can include the parsed tree in its error
        // report.
        var jsonObj: JsonObject? = null
        try {
            jsonReader = value.charStream()
            jsonObj = gson.fromJson(jsonReader, JsonObject::class.java)
            for (interceptor in interceptors) {
                interceptor.onGsonObject(jsonObj)
            }
            // Example with parseArray off: for {"code":0,"data":{...}} the adapter is given the
            // entire envelope, not just data.
            val t: T? = if (strategy.parseArray) {
                when {
                    jsonObj.has("data") -> {
                        var dataT = adapter.fromJsonTree(jsonObj.get("data"))
                        // If data decodes to null and null bodies are not wanted, the outer object
                        // is decoded as T so the caller still gets an instance.
                        if (dataT == null && !strategy.dataNullReturnNullBody) {
                            SkynetLogger.logDebugIfEnabled(TAG, "return default T type object. adapter:$adapter")
                            dataT = adapter.fromJsonTree(jsonObj)
                        }
                        dataT
                    }
                    // Payloads under "array" are still accepted, with a warning logged.
                    jsonObj.has("array") -> {
                        SkynetLogger.logWarn(TAG, "WARNING!!! 不规范的response")
                        adapter.fromJsonTree(jsonObj.get("array"))
                    }
                    else -> {
                        // Neither key is present, so the whole object is decoded as the payload.
                        SkynetLogger.logWarn(TAG, "WARNING!!! 不规范的response")
                        adapter.fromJsonTree(jsonObj)
                    }
                }
            } else {
                adapter.fromJsonTree(jsonObj)
            }
            parseLogger?.onParseDuration(start, System.currentTimeMillis())
            return t
        } catch (e: JsonSyntaxException) {
            // jsonObj is null when the failure came from the initial parse, so only errors raised
            // by the adapter carry the tree text.
            parseLogger?.onParseError(jsonObj?.toString(), e)
            throw e
        } finally {
            StreamUtil.close(jsonReader)
        }
    }

    companion object {
        private const val TAG = "XYGsonResponseBodyConverterV2"
    }
}
