/*
 * Returns the response body as its raw string, while still parsing it once with Gson so
 * interceptors can inspect it as a JsonObject; the parsed tree is then discarded. A default Gson
 * is created when none is passed.
 */
package com.lorvodex.skynet.convert

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.plugins.SkynetParseLogger
import okhttp3.ResponseBody
import java.io.IOException

class XYStringResponseBodyConverter(
    private val interceptors: List<RespInterceptor>,
    private val parseLogger: SkynetParseLogger?,
    gson: Gson?
) : XYConverter<ResponseBody, String> {
    private val gson: Gson = gson ?: Gson()

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): String {
        val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, XYStringResponseBodyConverter::class.java, 35295)
        if (result.isSupported) {
            return result.result as String
        }
        val start = System.currentTimeMillis()
        // string() reads the whole body into memory, and the body cannot be read again afterwards.
        val res = value.string()
        // Gson returns null for an empty body, and that null is passed on to the interceptors.
        val jsonObj = gson.fromJson(res, JsonObject::class.java)
        for (interceptor in interceptors) {
            interceptor.onGsonObject(jsonObj)
        }
        parseLogger?.onParseDuration(start, System.currentTimeMillis())
        return res
    }
}
