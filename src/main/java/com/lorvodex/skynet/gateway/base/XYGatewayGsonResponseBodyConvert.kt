/*
 * Converts a response body to T in two stages: Gson first reads the stream into a JsonObject tree,
 * and the adapter then maps that tree to T. Parse exceptions propagate to the caller, but the
 * reader is always closed.
 */
package com.lorvodex.skynet.gateway.base

import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.plugins.SkynetParseLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.Reader
import okhttp3.ResponseBody

internal class XYGatewayGsonResponseBodyConvert<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>,
    private val parseLogger: SkynetParseLogger?
) : XYConverter<ResponseBody, T> {

    @TryCatchReviewed
    override fun convert(value: ResponseBody): T? {
        val started = SystemClock.elapsedRealtime()
        var reader: Reader? = null
        return try {
            reader = value.charStream()
            val jsonReader = gson.fromJson(reader!!, JsonObject::class.java)
            val ret = adapter.fromJsonTree(jsonReader)
            // The parse duration is reported only after a successful conversion.
            parseLogger?.onParseDuration(started, SystemClock.elapsedRealtime())
            ret
        } finally {
            // A failure while closing is swallowed, so it cannot replace the result or the
            // original parse exception.
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
    }

}
