/*
 * Serializes a value into a JSON request body, using a Gson TypeAdapter resolved once when the
 * converter is built and writing UTF-8 text into an in-memory Okio buffer.
 */
package com.lorvodex.skynet.convert

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.lorvodex.skynet.convert.base.XYConverter
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer

@Deprecated("")
class XYGsonRequestBodyConverter<T>(
    val gson: Gson,
    val adapter: TypeAdapter<T>
) : XYConverter<T, RequestBody> {

    companion object {
        /**
         * The declared charset matches the UTF-8 writer used in convert.
         */
        private val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")
        private val UTF_8 = Charset.forName("UTF-8")
    }

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the
        // buffer before this could miss buffered characters.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }
}
