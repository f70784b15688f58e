/*
 * Turns an HTTP response body into a T with Gson by first reading the whole body into a JsonObject
 * tree and handing that tree to every RespInterceptor, then letting the fixed TypeAdapter decode
 * either the tree or one of its members. The strategy picks the member: with parseArray off the
 * whole object is decoded, with it on "data" is preferred, then "array", then the whole object.
 * Parse time and syntax errors go to the optional parse logger, and the reader is closed in a
 * finally block whether parsing succeeds or throws.
 */
package com.lorvodex.skynet.convert

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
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

class XYGsonResponseBodyConverterV2<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>,
        private val interceptors: List<RespInterceptor>,
        private val strategy: XYAnalysisStrategy,
        private val parseLogger: SkynetParseLogger?
) : XYConverter<ResponseBody, T> {

    @Suppress("UNCHECKED_CAST")
    @TryCatchReviewed
    @Throws(ServerError::class)
    override fun convert(value: ResponseBody): T? {
        // When the proxy reports it is supported, its result is returned as is and none of the
        // parsing below runs; the cast is unchecked, hence the suppression.
        val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, XYGsonResponseBodyConverterV2::class.java, 35125)
        if (result.isSupported) {
            return result.result as T?
        }
        val start = System.currentTimeMillis()
        var jsonReader: Reader? = null
        try {
            jsonReader = value.charStream()
            // The body is read as an untyped tree first so interceptors see the raw envelope
            // before any typed decoding.
            val jsonObj = gson.fromJson(jsonReader, JsonObject::class.java)
            for (interceptor in interceptors) {
                interceptor.onGsonObject(jsonObj)
            }
            // Example with parseArray on: for {"code":0,"data":{"id":1}} the adapter decodes only
            // {"id":1}.
            val t: T? = if (strategy.parseArray) {
                when {
                    jsonObj.has("data") -> {
                        var dataT = adapter.fromJsonTree(jsonObj.get("data"))
                        // A null data result, such as from "data": null, makes the whole envelope
                        // get decoded as T instead, unless the strategy asks for a null result.
                        if (dataT == null && !strategy.dataNullReturnNullBody) {
                            SkynetLogger.logDebugIfEnabled(TAG, "return default T type object. adapter:$adapter")
                            dataT = adapter.fromJsonTree(jsonObj)
                        }
                        dataT
                    }
                    // Responses that carry their payload under "array" are still decoded, with a
                    // warning logged.
                    jsonObj.has("array") -> {
                        SkynetLogger.logWarn(TAG, "WARNING!!! 不规范的response")
                        adapter.fromJsonTree(jsonObj.get("array"))
                    }
                    else -> {
                        // With neither key present the whole object is taken as the payload.
                        SkynetLogger.logWarn(TAG, "WARNING!!! 不规范的response")
                        adapter.fromJsonTree(jsonObj)
                    }
                }
            } else {
                adapter.fromJsonTree(jsonObj)
            }
            // Duration is reported only on success; failures go through onParseError instead.
            parseLogger?.onParseDuration(start, System.currentTimeMillis())
            return t
        } catch (e: JsonSyntaxException) {
            // Gson consumed the stream directly, so no raw text is available to log; the exception
            // is rethrown to the caller.
            parseLogger?.onParseError(null, e)
            throw e
        } finally {
            // The reader can still be null here if charStream itself threw.
            StreamUtil.close(jsonReader)
        }
    }

    companion object {
        private const val TAG = "XYGsonResponseBodyConverterV2"
    }
}
