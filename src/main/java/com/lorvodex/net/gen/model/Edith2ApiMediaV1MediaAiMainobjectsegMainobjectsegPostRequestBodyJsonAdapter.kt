/*
 * Converts a request body holding one optional "requests" object between JSON and its Kotlin class
 * using Moshi. Reading walks the object, passes the "requests" value to a nested adapter and
 * records in a bit mask whether the key appeared. It then builds the result through a cached
 * reflective constructor, so an absent key gets the class default. Writing emits the same key
 * through the same nested adapter. Each method first offers the call to PatchProxy and returns its
 * result when it reports support.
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

class Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody>() {
    /**
     * Index 0 in this list matches the 0 branch in fromJson, so adding or reordering names means
     * changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requests")

    /**
     * Looked up once when the adapter is built and shared by both directions; the last argument is
     * the property name Moshi uses to describe the field.
     */
    private val nullableApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsAdapter: JsonAdapter<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests?> = moshi.adapter(ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests::class.java, emptySet(), "requests")

    /**
     * Filled lazily on the first fromJson. Volatile makes one thread's lookup visible to others,
     * and a race between threads only repeats the same lookup.
     */
    @Volatile
    private var constructorRef:
            Constructor<Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody>? = null

    override fun toString(): String = buildString(86) {
        append("GeneratedJsonAdapter(").append("Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader):
            Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody {
        // When the proxy reports support, its result replaces the whole parse and this method
        // reads nothing from the reader.
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBodyJsonAdapter::class.java, 35080)
        if (proxyResult.isSupported) {
            return proxyResult.result as Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody
        }
        var requests: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests? = null
        // With all bits set, every constructor parameter takes its default; each key that is found
        // clears its own bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in options are dropped together with their values, so
                    // extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    requests = nullableApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsAdapter.fromJson(reader)
                    // Clears bit 0, so -1 becomes -2. An explicit JSON null also clears it, so
                    // requests is set to null rather than defaulted. A repeated key overwrites the
                    // earlier value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor takes the fields, the mask and a marker parameter. Kotlin
        // fills every parameter whose mask bit is still set with its declared default.
        val localConstructor = this.constructorRef ?:
                Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody::class.java.getDeclaredConstructor(ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests::class.java, Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // With mask -1 (key absent), the default null is used; with -2, the parsed value is used.
        val result = localConstructor.newInstance(
            requests,
            mask0,
            null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_:
            Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBodyJsonAdapter::class.java, 35086)) {
            return
        }
        if (value_ == null) {
            // Top-level nulls are rejected; callers that need null output wrap this adapter with
            // nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The name is written whatever the value is, and the nested adapter writes the value, null
        // included.
        writer.name("requests")
        nullableApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsAdapter.toJson(writer, value_.requests)
        writer.endObject()
    }
}
