/*
 * Converts Edith2MediaResponseMap to and from a JSON object with "key" and "value". It uses
 * Moshi's String adapter for the key and the registered Edith2MediaResponse adapter for the value.
 * Unless PatchProxy supplies a result, fromJson tracks which keys were present in a mask and
 * builds the pair through a cached reflective constructor. toJson always writes both keys.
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

class Edith2MediaResponseMapJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2MediaResponseMap>() {
    /**
     * Index 0 selects key and index 1 selects value, matching the branches of the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "key")

    private val nullableEdith2MediaResponseAdapter: JsonAdapter<Edith2MediaResponse?> =
            moshi.adapter(Edith2MediaResponse::class.java, emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(Edith2MediaResponseMap)"

    /**
     * The reflective constructor is cached after the first parse, and the volatile field makes
     * that write visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2MediaResponseMap>? = null

    override fun fromJson(reader: JsonReader): Edith2MediaResponseMap  {
// A supported proxy result takes the place of parsing.
val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2MediaResponseMapJsonAdapter::class.java, 40372)
if (result.isSupported) {
 return result.result as Edith2MediaResponseMap
 }
        var key: String? = null
        var value: Edith2MediaResponse? = null
        // Bit 0 tracks key and bit 1 tracks value. If the object holds only "value", mask0 ends as
        // 0xfffffffd, and the bit 0 that is still set makes key default to null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The skip keeps unknown fields from breaking the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value = nullableEdith2MediaResponseAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Resolves the default-argument constructor (String, Edith2MediaResponse, mask, marker)
        // and passes null for the marker slot.
        val localConstructor: Constructor<Edith2MediaResponseMap> = this.constructorRef ?:
        Edith2MediaResponseMap::class.java.getDeclaredConstructor(String::class.java,
                Edith2MediaResponse::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                key,
                value,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2MediaResponseMap?) {
if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2MediaResponseMapJsonAdapter::class.java, 40379)) {return}
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are written even when their values are null.
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value.key)

        writer.name("value")
        nullableEdith2MediaResponseAdapter.toJson(writer, value.value)

        writer.endObject()
    }
}
