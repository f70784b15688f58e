/*
 * Moshi adapter for a body with a single optional "requests" field. Reading collects the field and
 * a presence mask, then calls a cached defaults constructor. Writing emits the field through the
 * same nested adapter. PatchProxy may answer either call first.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

class Edith2ApiMediaV1MediaAiPassersegPostRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ApiMediaV1MediaAiPassersegPostRequestBody>() {
    /**
     * The position of a name in this list is the value selectName returns, so "requests" maps to
     * branch 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requests")

    private val nullableApiMediaV1MediaAiPassersegRequestsAdapter: JsonAdapter<ApiMediaV1MediaAiPassersegRequests?> = moshi.adapter(ApiMediaV1MediaAiPassersegRequests::class.java, emptySet(), "requests")

    /**
     * Caches the constructor: the first fromJson pays for the reflective lookup, and later calls
     * reuse it.
     */
    @Volatile
    private var constructorRef:
            Constructor<Edith2ApiMediaV1MediaAiPassersegPostRequestBody>? = null

    override fun toString(): String = buildString(69) {
        append("GeneratedJsonAdapter(").append("Edith2ApiMediaV1MediaAiPassersegPostRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader):
            Edith2ApiMediaV1MediaAiPassersegPostRequestBody {
        // A supported proxy result is returned as it is, and this method consumes no JSON.
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ApiMediaV1MediaAiPassersegPostRequestBodyJsonAdapter::class.java, 35122)
        if (proxyResult.isSupported) {
            return proxyResult.result as Edith2ApiMediaV1MediaAiPassersegPostRequestBody
        }
        var requests: ApiMediaV1MediaAiPassersegRequests? = null
        // Bit 0 stands for requests and stays 1 while the key is unseen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, both name and value are skipped so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    requests = nullableApiMediaV1MediaAiPassersegRequestsAdapter.fromJson(reader)
                    // Clearing bit 0 marks requests as given even when the JSON value was null;
                    // the mask becomes -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Looks up the constructor by the field type, an int mask and the marker class, which
        // matches Kotlin's synthetic defaults constructor.
        val localConstructor = this.constructorRef ?:
                Edith2ApiMediaV1MediaAiPassersegPostRequestBody::class.java.getDeclaredConstructor(ApiMediaV1MediaAiPassersegRequests::class.java, Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The trailing null fills the marker slot. Mask bits that are still set select the
        // declared default, here null.
        val result = localConstructor.newInstance(
            requests,
            mask0,
            null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_:
            Edith2ApiMediaV1MediaAiPassersegPostRequestBody?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ApiMediaV1MediaAiPassersegPostRequestBodyJsonAdapter::class.java, 35123)) {
            return
        }
        if (value_ == null) {
            // Writing a null body directly is an error; wrapping with nullSafe() is the way to
            // allow it.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Key order on output is fixed by these calls, not by the options list.
        writer.name("requests")
        nullableApiMediaV1MediaAiPassersegRequestsAdapter.toJson(writer, value_.requests)
        writer.endObject()
    }
}
