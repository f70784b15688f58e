/*
 * Maps Edith2MediaResponseMedia to and from a JSON object with the keys "type", "raw_data",
 * "file_id" and "url". Unless PatchProxy supplies a result, fromJson reads the keys in any order
 * into locals and records the ones it saw in a four-bit mask. It then calls a reflective
 * constructor, which is cached after the first use, so that missing keys become null. toJson
 * writes the four keys in a fixed order with their snake_case names.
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
import java.math.BigDecimal

class Edith2MediaResponseMediaJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2MediaResponseMedia>() {
    /**
     * Indexes 0 to 3 select type, raw_data, file_id and url. Two of these JSON names differ from
     * the Kotlin property names.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("type", "raw_data", "file_id", "url")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "type")

    /**
     * The same String adapter reads and writes rawData, fileId and url. The name "rawData" passed
     * here is only the field name Moshi reports for it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "rawData")

    override fun toString(): String = "GeneratedJsonAdapter(Edith2MediaResponseMedia)"

    /**
     * The constructor is looked up once and shared, and the volatile field publishes it to other
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2MediaResponseMedia>? = null

    override fun fromJson(reader: JsonReader): Edith2MediaResponseMedia  {
// When the proxy reports isSupported, its result is returned without reading anything.
val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2MediaResponseMediaJsonAdapter::class.java, 40492)
if (result.isSupported) {
 return result.result as Edith2MediaResponseMedia
 }
        var type: BigDecimal? = null
        var rawData: String? = null
        var fileId: String? = null
        var url: String? = null
        // Bits 0 to 3 stand for type, rawData, fileId and url. If only "type" and "url" are read,
        // mask0 becomes -1 and 0xfffffffe and 0xfffffff7 = 0xfffffff6, which leaves bits 1 and 2
        // set, so rawData and fileId take their null defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are consumed whole, including nested values, so the loop
                    // can continue.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    rawData = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    fileId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter types must match the four fields in declaration order, followed by the int
        // mask and the marker. A mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val localConstructor: Constructor<Edith2MediaResponseMedia> = this.constructorRef ?:
        Edith2MediaResponseMedia::class.java.getDeclaredConstructor(BigDecimal::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                type,
                rawData,
                fileId,
                url,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2MediaResponseMedia?) {
if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2MediaResponseMediaJsonAdapter::class.java, 40501)) {return}
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in declaration order under their JSON names, so rawData is written as
        // "raw_data" and fileId as "file_id".
        writer.beginObject()
        writer.name("type")
        nullableBigDecimalAdapter.toJson(writer, value.type)

        writer.name("raw_data")
        nullableStringAdapter.toJson(writer, value.rawData)

        writer.name("file_id")
        nullableStringAdapter.toJson(writer, value.fileId)

        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)

        writer.endObject()
    }
}
