/*
 * Reads and writes JarvisCapaMediaVideoFontDto as a JSON object with keys id, url, icon, md5, type
 * and topics. It uses one adapter per value type, obtained from the Moshi instance at
 * construction. fromJson collects each known key into a local, clears that field's bit in an int
 * mask and skips unknown keys. It then builds the object through a reflected defaults constructor
 * cached in constructorRef. toJson writes all six keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisCapaMediaVideoFontDtoJsonAdapter : JsonAdapter<JarvisCapaMediaVideoFontDto> {
    private val options: JsonReader.Options
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val nullableArrayOfJarvisCapaTopicDTOAdapter: JsonAdapter<Array<JarvisCapaTopicDTO>?>
    /**
     * The constructor is looked up on the first fromJson call and cached here. The field is
     * volatile so other threads see the cached value, and a race only repeats an equivalent
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<JarvisCapaMediaVideoFontDto>? = null

    constructor(moshi: Moshi) : super() {
        // The index of each name here is the selectName result handled in fromJson and the bit
        // cleared for that field, so adding or reordering names must change both.
        options = JsonReader.Options.of("id", "url", "icon", "md5", "type", "topics")
        // Adapters are keyed by type, so this one also serves type, and the string adapter serves
        // url, icon and md5; the last argument only names the field in errors.
        var adapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, setOf(), "id")
        nullableBigDecimalAdapter = adapter
        var adapter2: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "url")
        nullableStringAdapter = adapter2
        var adapter3: JsonAdapter<Array<JarvisCapaTopicDTO>?> = moshi.adapter(Types.arrayOf(JarvisCapaTopicDTO::class.java), setOf(), "topics")
        nullableArrayOfJarvisCapaTopicDTOAdapter = adapter3
    }

    override fun fromJson(jsonReader: JsonReader): JarvisCapaMediaVideoFontDto {
        // Bit mask of fields still missing; cleared bits are passed to the defaults constructor
        var i = -1
        jsonReader.beginObject()
        var bigDecimal: BigDecimal? = null
        var str: String? = null
        var str2: String? = null
        var str3: String? = null
        var bigDecimal2: BigDecimal? = null
        var jarvisCapaTopicDTOArr: Array<JarvisCapaTopicDTO>? = null
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is dropped together with its value, and a repeated known key
                    // overwrites the earlier value.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
                0 -> {
                    bigDecimal = this.nullableBigDecimalAdapter.fromJson(jsonReader)
                    // Example: a body with only url and topics clears bits 1 and 5, leaving i =
                    // -35, so the constructor applies defaults for id, icon, md5 and type. A key
                    // present with JSON null still clears its bit, so null overrides any default.
                    i = i and 0xfffffffe.toInt()
                }
                1 -> {
                    str = this.nullableStringAdapter.fromJson(jsonReader)
                    i = i and 0xfffffffd.toInt()
                }
                2 -> {
                    str2 = this.nullableStringAdapter.fromJson(jsonReader)
                    i = i and 0xfffffffb.toInt()
                }
                3 -> {
                    str3 = this.nullableStringAdapter.fromJson(jsonReader)
                    i = i and 0xfffffff7.toInt()
                }
                4 -> {
                    bigDecimal2 = this.nullableBigDecimalAdapter.fromJson(jsonReader)
                    i = i and 0xffffffef.toInt()
                }
                5 -> {
                    jarvisCapaTopicDTOArr = this.nullableArrayOfJarvisCapaTopicDTOAdapter.fromJson(jsonReader)
                    i = i and 0xffffffdf.toInt()
                }
            }
        }
        jsonReader.endObject()
        var constructor = this.constructorRef
        if (constructor == null) {
            val clsPrimitiveType = Integer.TYPE
            // The argument types must match the class's constructor parameters in order, followed
            // by the int mask and the marker type; with six fields, one int holds every bit.
            val declaredConstructor = JarvisCapaMediaVideoFontDto::class.java.getDeclaredConstructor(BigDecimal::class.java, String::class.java, String::class.java, String::class.java, BigDecimal::class.java, Array<JarvisCapaTopicDTO>::class.java, clsPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = declaredConstructor
            constructor = declaredConstructor
        }
        // The trailing null fills the marker parameter.
        return constructor.newInstance(bigDecimal, str, str2, str3, bigDecimal2, jarvisCapaTopicDTOArr, i, null)
    }

    override fun toJson(jsonWriter: JsonWriter, jarvisCapaMediaVideoFontDto: JarvisCapaMediaVideoFontDto?) {
        if (jarvisCapaMediaVideoFontDto == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        // Every key is written, and each value is handed to its type's adapter whether or not it
        // is null.
        jsonWriter.name("id")
        this.nullableBigDecimalAdapter.toJson(jsonWriter, jarvisCapaMediaVideoFontDto.id)
        jsonWriter.name("url")
        this.nullableStringAdapter.toJson(jsonWriter, jarvisCapaMediaVideoFontDto.url)
        jsonWriter.name("icon")
        this.nullableStringAdapter.toJson(jsonWriter, jarvisCapaMediaVideoFontDto.icon)
        jsonWriter.name("md5")
        this.nullableStringAdapter.toJson(jsonWriter, jarvisCapaMediaVideoFontDto.md5)
        jsonWriter.name("type")
        this.nullableBigDecimalAdapter.toJson(jsonWriter, jarvisCapaMediaVideoFontDto.type)
        jsonWriter.name("topics")
        this.nullableArrayOfJarvisCapaTopicDTOAdapter.toJson(jsonWriter, jarvisCapaMediaVideoFontDto.topics)
        jsonWriter.endObject()
    }

    override fun toString(): String {
        // 49 is exactly the length of the resulting text.
        val sb = StringBuilder(49)
        sb.append("GeneratedJsonAdapter(").append("JarvisCapaMediaVideoFontDto").append(')')
        return sb.toString()
    }
}
