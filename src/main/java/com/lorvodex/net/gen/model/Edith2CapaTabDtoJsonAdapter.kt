/*
 * Converts JSON objects with "tab" and "text" keys to and from Edith2CapaTabDto for Moshi.
 * fromJson records which keys were present in a bit mask and builds the instance through a cached
 * Kotlin defaults constructor. toJson writes both keys in a fixed order. Both methods first ask
 * PatchProxy and skip their own body when it handles the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor

class Edith2CapaTabDtoJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2CapaTabDto>() {

    /**
     * The position in this list is what selectName returns, so the when branches below depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tab", "text")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tab")

    @Volatile
    private var constructorRef: Constructor<Edith2CapaTabDto>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2CapaTabDto {
        // A hot patch may supply the result instead
        val patchProxy1Para = PatchProxy.proxy1Para(reader, this, Edith2CapaTabDtoJsonAdapter::class.java, 36012)
        return if (patchProxy1Para.isSupported) patchProxy1Para.result as Edith2CapaTabDto
            else run {
                reader.beginObject()

                var tab: String? = null
                var text: String? = null
                // Each property read clears its bit, so the defaults constructor only fills in the missing ones
                var mask0 = -1
                while (reader.hasNext()) {
                    when (reader.selectName(this.options)) {
                        -1 -> {
                            // Unknown keys are dropped together with their values.
                            reader.skipName()
                            reader.skipValue()
                        }
                        0 -> {
                            tab = this.nullableStringAdapter.fromJson(reader)
                            // If only "tab" arrives, mask0 ends as -2 and only text takes its
                            // default; both defaults are null, so an absent key and an explicit
                            // null give the same object.
                            mask0 = mask0 and 0xfffffffeL.toInt()
                        }
                        1 -> {
                            text = this.nullableStringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffffdL.toInt()
                        }
                    }
                }
                reader.endObject()
                // The synthetic constructor takes both fields, then the mask, then a marker that
                // is passed as null.
                val localConstructor: Constructor<Edith2CapaTabDto> = this.constructorRef ?: Edith2CapaTabDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                   this.constructorRef = it
                }
                localConstructor.newInstance(tab, text, mask0, null)
            }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2CapaTabDto?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2CapaTabDtoJsonAdapter::class.java, 36016)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tab")
        // The writer's serializeNulls setting decides whether a null property appears in the
        // output.
        this.nullableStringAdapter.toJson(writer, value.tab)

        writer.name("text")
        this.nullableStringAdapter.toJson(writer, value.text)

        writer.endObject()
    }

    override fun toString(): String {
        // 38 is the exact length of the result: 21 for the prefix and bracket, 16 for the name and
        // 1 for the closing bracket.
        val capacity = 38
        return StringBuilder(capacity).run {
            append("GeneratedJsonAdapter").append('(')
            append("Edith2CapaTabDto")
            append(')').toString()
        }
    }
}
