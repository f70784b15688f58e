/*
 * Converts Edith2ImageSlot to and from a JSON object with the keys abilities, extra_cv_json and
 * replace, using one Moshi adapter per property type obtained once at construction. fromJson reads
 * the keys in any order into locals and records in a bit mask which keys appeared. It then builds
 * the object through a cached reflective constructor, so absent keys fall back to the class's
 * defaults. toJson writes all three keys in a fixed order. Both methods first call PatchProxy and
 * return early when its result reports support.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * This class can read and write instances of Edith2ImageSlot as JSON.
 *
 * @see [Edith2ImageSlot]
 */
class Edith2ImageSlotJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ImageSlot>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so this order
     * must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("abilities", "extra_cv_json", "replace")
    private val nullableArrayOfIntAdapter: JsonAdapter<Array<Int>?> =
        moshi.adapter(
            Types.arrayOf(Integer::class.java),
            emptySet(), "abilities"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "extraCvJson"
        )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(), "replace"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(Edith2ImageSlot)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2ImageSlot {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this@Edith2ImageSlotJsonAdapter, Edith2ImageSlotJsonAdapter::class.java, 39039)
        if (result.isSupported) {
            return result.result as Edith2ImageSlot
        }
        var abilities: Array<Int>? = null
        var extraCvJson: String? = null
        var replace: Boolean? = null
        reader.beginObject()
        // Starts with every bit set, and each key read clears its own bit: abilities bit 0,
        // extra_cv_json bit 1, replace bit 2. A bit left set tells the constructor to use that
        // parameter's default. For input holding only replace, the mask ends as 0xfffffffb, so
        // abilities and extraCvJson take their defaults.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested content
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // rather than its default; a repeated key overwrites the earlier value.
                    abilities = nullableArrayOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    extraCvJson = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    replace = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Looks up the constructor that takes the three properties plus the default mask and a
        // marker, and reuses the one stored in the field after the first call.
        val  constructorRef: Constructor<Edith2ImageSlot> = this.constructorRef ?: Edith2ImageSlot::class.java.getDeclaredConstructor(
            Array<Int>::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        return constructorRef.newInstance(
            abilities,
            extraCvJson,
            replace,
            mask0,
            null
        )
    }

    @Volatile
    private var constructorRef: Constructor<Edith2ImageSlot>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2ImageSlot?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this@Edith2ImageSlotJsonAdapter, Edith2ImageSlotJsonAdapter::class.java, 39047)) return
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its property is null; what a null becomes in the output
        // is left to the nullable adapters and the writer's null settings.
        writer.name("abilities")
        nullableArrayOfIntAdapter.toJson(writer, value.abilities)
        writer.name("extra_cv_json")
        nullableStringAdapter.toJson(writer, value.extraCvJson)
        writer.name("replace")
        nullableBooleanAdapter.toJson(writer, value.replace)
        writer.endObject()
    }
}
