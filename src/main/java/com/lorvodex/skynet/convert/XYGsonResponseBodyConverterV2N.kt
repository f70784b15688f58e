/*
 * Decodes a response body by reading it fully into a string and parsing that as CommonResponse<T>,
 * returning its data. When data is null and the strategy does not allow a null result, the same
 * text is parsed again as a JsonObject, shown to interceptors via onGsonObject, and decoded as T
 * from the whole envelope. Otherwise interceptors receive the typed CommonResponse through
 * onResponse, so which interceptor callback runs depends on that branch. Keeping the text lets
 * parse errors be reported together with the raw body.
 */
package com.lorvodex.skynet.convert

import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.convert.base.XYAnalysisStrategy
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.plugins.SkynetParseLogger
import com.lorvodex.skynet.utils.StreamUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.IOException
import java.io.Reader
import java.lang.reflect.Type
import okhttp3.ResponseBody

class XYGsonResponseBodyConverterV2N<T>(
        private val gson: Gson,
        private val typeToken: TypeToken<T>,
        private val interceptors: List<RespInterceptor>,
        private val strategy: XYAnalysisStrategy,
        private val parseLogger: SkynetParseLogger?
) : XYConverter<ResponseBody, T> {

    @Suppress("UNCHECKED_CAST")
    @TryCatchReviewed
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, XYGsonResponseBodyConverterV2N::class.java, 35171)
        if (result.isSupported) {
            return result.result as T?
        }
        // Elapsed realtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        val start = SystemClock.elapsedRealtime()
        var jsonReader: Reader? = null
        var bodyText: String? = null
        try {
            jsonReader = value.charStream()
            // The body is read into memory once because the text may be parsed twice and is needed
            // for error logging.
            bodyText = jsonReader.readText()
            // Wraps the target type, e.g. T = User gives CommonResponse<User>.
            val type: Type = TypeToken.getParameterized(CommonResponse::class.java, typeToken.type).type
            val response: CommonResponse<T> = gson.fromJson(bodyText, type)
            // Fallback when data is missing or null: the whole envelope is decoded as T rather
            // than returning null.
            if (response.getData() == null && !strategy.dataNullReturnNullBody) {
                val jsonObject = gson.fromJson(bodyText, JsonObject::class.java)
                for (interceptor in interceptors) {
                    interceptor.onGsonObject(jsonObject)
                }
                // The adapter is looked up from Gson on each call.
                val t = gson.getAdapter(typeToken).fromJsonTree(jsonObject)
                parseLogger?.onParseDuration(start, SystemClock.elapsedRealtime())
                return t
            }
            for (interceptor in interceptors) {
                interceptor.onResponse(response)
            }
            parseLogger?.onParseDuration(start, SystemClock.elapsedRealtime())
            return response.getData()
        } catch (e: JsonSyntaxException) {
            // Passes the raw body text, or an empty string if none was read.
            parseLogger?.onParseError(bodyText.orEmpty(), e)
            throw e
        } finally {
            StreamUtil.close(jsonReader)
        }
    }

    companion object
}
