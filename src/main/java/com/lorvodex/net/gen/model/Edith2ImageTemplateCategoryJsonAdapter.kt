/*
 * Converts Edith2ImageTemplateCategory to and from a JSON object with the keys id, name and
 * weight. One BigDecimal adapter serves both numeric keys and a String adapter serves name.
 * fromJson accepts the keys in any order, marks each one read in a bit mask, and builds the object
 * through a reflectively found constructor that fills unmarked parameters with their defaults. The
 * constructor is cached in a volatile field after first use. toJson always writes the three keys
 * in the same order, and both methods return early when PatchProxy reports a supported result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor
import java.math.BigDecimal

/**
 * This class can read and write instances of Edith2ImageTemplateCategory as JSON.
 *
 * @see [Edith2ImageTemplateCategory]
 */
class Edith2ImageTemplateCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ImageTemplateCategory>() {
    /**
     * Each name's position is the branch index used in fromJson, so reordering here needs the when
     * cases changed too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "weight")
    /**
     * Serves both id and weight, since both properties are BigDecimal.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
        moshi.adapter(
            BigDecimal::class.java,
            emptySet(), "id"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "name"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(Edith2ImageTemplateCategory)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2ImageTemplateCategory {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this@Edith2ImageTemplateCategoryJsonAdapter, Edith2ImageTemplateCategoryJsonAdapter::class.java, 39199)
        if (result.isSupported) {
            return result.result as Edith2ImageTemplateCategory
        }
        var id: BigDecimal? = null
        var name: String? = null
        var weight: BigDecimal? = null
        reader.beginObject()
        // Every bit starts set, and each key read clears its own bit: id bit 0, name bit 1, weight
        // bit 2. For {"name":"a","weight":2} bits 1 and 2 are cleared, giving 0xfffffff9, so only
        // id takes its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped along with their value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null still clears the bit, giving null instead of the default, and a
                    // repeated key keeps only its last value.
                    weight = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Reflection runs only until the constructor is stored; later calls read it from the
        // field.
        val  constructorRef: Constructor<Edith2ImageTemplateCategory> = this.constructorRef ?: Edith2ImageTemplateCategory::class.java.getDeclaredConstructor(
            BigDecimal::class.java,
            String::class.java,
            BigDecimal::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        return constructorRef.newInstance(
            id,
            name,
            weight,
            mask0,
            null
        )
    }

    @Volatile
    private var constructorRef: Constructor<Edith2ImageTemplateCategory>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2ImageTemplateCategory?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this@Edith2ImageTemplateCategoryJsonAdapter, Edith2ImageTemplateCategoryJsonAdapter::class.java, 39211)) return
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written even for null properties, leaving the null handling to the
        // adapters and the writer.
        writer.beginObject()
        writer.name("id")
        nullableBigDecimalAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("weight")
        nullableBigDecimalAdapter.toJson(writer, value.weight)
        writer.endObject()
    }
}
