/*
 * Reads and writes the generic response envelope with Moshi, taking the payload adapter from the
 * first type argument passed in at construction. fromJson gathers the four keys into locals and
 * uses a bitmask to track whether the defaulted msg was seen. It then builds the object through
 * Kotlin's synthetic default-argument constructor, which it looks up once and caches. toJson
 * writes all four keys in a fixed order. Both methods defer to PatchProxy first and skip their own
 * work when it handles the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class JarvisBaseResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<JarvisBaseResponse<T>>() {
    @Volatile
    private var constructorRef: Constructor<JarvisBaseResponse<T>>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("result", "success", "msg", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "result")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    /**
     * types[0] must be the type argument for T; an empty array fails here with an index error.
     */
    private val tNullableAnyAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "data")

    override fun toString(): String {
        // Capacity 40 fits the 21-character prefix, the 18-character class name and the closing
        // parenthesis.
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(")
        sb.append("JarvisBaseResponse")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): JarvisBaseResponse<T> {
        val patchResult = PatchProxy.proxy1Para(reader, this, JarvisBaseResponseJsonAdapter::class.java, 44676)
        if (patchResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patchResult.result as JarvisBaseResponse<T>
        }
        reader.beginObject()
        // Bit set for every defaulted constructor parameter that was not read.
        var mask0 = -1
        var result: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var data: T? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("result", "result", reader)
                1 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    // "msg" was present, so its default must not be applied.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                // A JSON null for data throws even when T itself is nullable, because the local
                // uses null to mean the key was not read.
                3 -> data = tNullableAnyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data", "data", reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Synthetic constructor taking the default mask and marker.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<JarvisBaseResponse<T>> = this.constructorRef
            ?: (JarvisBaseResponse::class.java.getDeclaredConstructor(
                Int::class.java,
                Boolean::class.java,
                String::class.java,
                Any::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ) as Constructor<JarvisBaseResponse<T>>).also { this.constructorRef = it }
        // Arguments follow the declared order, then the mask and a null marker. When msg is
        // absent, the mask keeps bit 2 set, so msg takes its default of null.
        return localConstructor.newInstance(
            result ?: throw Util.missingProperty("result", "result", reader),
            success ?: throw Util.missingProperty("success", "success", reader),
            msg,
            data ?: throw Util.missingProperty("data", "data", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisBaseResponse<T>?) {
        if (!PatchProxy.proxyVoid2Para(writer, value, this, JarvisBaseResponseJsonAdapter::class.java, 44677)) {
            // Null values are rejected, and the msg key is still written even when its value is
            // null.
            if (value == null) {
                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("result")
            intAdapter.toJson(writer, value.result)
            writer.name("success")
            booleanAdapter.toJson(writer, value.success)
            writer.name("msg")
            nullableStringAdapter.toJson(writer, value.msg)
            writer.name("data")
            tNullableAnyAdapter.toJson(writer, value.data)
            writer.endObject()
        }
    }
}
