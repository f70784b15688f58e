/*
 * Serializes a value into a UTF-8 JSON request body like XYGsonRequestBodyConverter, but resolves
 * the Gson adapter from the TypeToken on every convert call instead of at construction.
 */
package com.lorvodex.skynet.convert

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.skynet.convert.base.XYConverter
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer

@Deprecated("")
class XYGsonRequestBodyConverterO<T>(
    val gson: Gson,
    val token: TypeToken<T>
) : XYConverter<T, RequestBody> {

    companion object {
        private val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")
        private val UTF_8 = Charset.forName("UTF-8")
    }

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        // Because the lookup happens here, an error in creating the adapter surfaces while a
        // request body is being built, not when the converter is created.
        val adapter = gson.getAdapter(token)
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer's pending characters into the buffer before its bytes are
        // read.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }
}
