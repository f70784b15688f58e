/*
 * Converts JarvisCapaModelTestResource to and from a JSON object with keys key, md5, type and url.
 * fromJson reads matching keys into locals and records which ones appeared by clearing bits in an
 * int. It passes that int to the class's defaults constructor, found by reflection once and
 * cached, while toJson writes all four keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisCapaModelTestResourceJsonAdapter : JsonAdapter<JarvisCapaModelTestResource> {
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?>
    @Volatile
    private var constructorRef: Constructor<JarvisCapaModelTestResource>? = null

    constructor(moshi: Moshi) : super() {
        // Positions 0 to 3 here match the when branches below and bits 0 to 3 of the mask.
        options = JsonReader.Options.of("key", "md5", "type", "url")
        // The string adapter is shared by key, md5 and url; the field name argument only labels
        // errors.
        var adapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "key")
        nullableStringAdapter = adapter
        var adapter2: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, setOf(), "type")
        nullableBigDecimalAdapter = adapter2
    }

    override fun fromJson(jsonReader: JsonReader): JarvisCapaModelTestResource {
        jsonReader.beginObject()
        var str: String? = null
        var str2: String? = null
        var bigDecimal: BigDecimal? = null
        var str3: String? = null
        // Bit mask of fields still missing; cleared bits are passed to the defaults constructor
        var i = -1
        while (jsonReader.hasNext()) {
            var i3: Int
            when (jsonReader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, and a repeated known key keeps
                    // its last value.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
                0 -> {
                    // A JSON null still clears the bit, which gives the same result as the default
                    // here since every default is null.
                    str = this.nullableStringAdapter.fromJson(jsonReader)
                    // -2, -3, -5 and -9 are the complements of 1, 2, 4 and 8, each clearing one
                    // field's bit.
                    i3 = -2
                    i = i and i3
                }
                1 -> {
                    str2 = this.nullableStringAdapter.fromJson(jsonReader)
                    i3 = -3
                    i = i and i3
                }
                2 -> {
                    bigDecimal = this.nullableBigDecimalAdapter.fromJson(jsonReader)
                    i3 = -5
                    // Example: {"md5":"a","url":"b"} leaves i = -1 & -3 & -9 = -11, with bits 0
                    // and 2 still set, so key and type take their defaults.
                    i = i and i3
                }
                3 -> {
                    str3 = this.nullableStringAdapter.fromJson(jsonReader)
                    i3 = -9
                    i = i and i3
                }
            }
        }
        jsonReader.endObject()
        var constructor = this.constructorRef
        if (constructor == null) {
            val clsPrimitiveType = Integer.TYPE
            // Parameter types follow the data class's order, then the int mask and the marker, so
            // adding a field changes both this list and the mask bits.
            val declaredConstructor = JarvisCapaModelTestResource::class.java.getDeclaredConstructor(String::class.java, String::class.java, BigDecimal::class.java, String::class.java, clsPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = declaredConstructor
            constructor = declaredConstructor
        }
        // The trailing null fills the marker parameter.
        return constructor.newInstance(str, str2, bigDecimal, str3, i, null)
    }

    override fun toJson(jsonWriter: JsonWriter, jarvisCapaModelTestResource: JarvisCapaModelTestResource?) {
        if (jarvisCapaModelTestResource == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the Options list, each through its type's adapter.
        jsonWriter.beginObject()
        jsonWriter.name("key")
        this.nullableStringAdapter.toJson(jsonWriter, jarvisCapaModelTestResource.key)
        jsonWriter.name("md5")
        this.nullableStringAdapter.toJson(jsonWriter, jarvisCapaModelTestResource.md5)
        jsonWriter.name("type")
        this.nullableBigDecimalAdapter.toJson(jsonWriter, jarvisCapaModelTestResource.type)
        jsonWriter.name("url")
        this.nullableStringAdapter.toJson(jsonWriter, jarvisCapaModelTestResource.url)
        jsonWriter.endObject()
    }

    override fun toString(): String {
        // 49 is the exact length of the resulting text.
        val sb = StringBuilder(49)
        sb.append("GeneratedJsonAdapter(").append("JarvisCapaModelTestResource").append(')')
        return sb.toString()
    }
}
