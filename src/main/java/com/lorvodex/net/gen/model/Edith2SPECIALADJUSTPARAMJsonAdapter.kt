/*
 * Converts Edith2SPECIALADJUSTPARAM to and from a JSON object with the keys en_name, cn_name,
 * default_value, min_value and max_value. fromJson reads each known key through one of two shared
 * nullable adapters and clears that key's bit in a mask. It then builds the object through the
 * Kotlin default-argument constructor, which is looked up once and cached in constructorRef.
 * toJson writes the five keys back in that fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi [JsonAdapter] for [Edith2SPECIALADJUSTPARAM].
 */
internal class Edith2SPECIALADJUSTPARAMJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2SPECIALADJUSTPARAM>() {

    /**
     * selectName returns a key's position in this list (0 to 4), or -1 for any other key, so the
     * when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("en_name", "cn_name", "default_value", "min_value", "max_value")

    private val nullableStringAdapter: JsonAdapter<String?>
    = moshi.adapter(String::class.java, emptySet(), "enName")

    /**
     * The boxed javaObjectType lets a JSON null become a null Double, and this one adapter serves
     * all three number fields.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?>
    = moshi.adapter(Double::class.javaObjectType, emptySet(), "defaultValue")

    @Volatile
    private var constructorRef: Constructor<Edith2SPECIALADJUSTPARAM>? = null

    /**
     * The capacity of 46 is the exact length of the text: 21 characters of prefix, 24 of class
     * name and 1 bracket.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("Edith2SPECIALADJUSTPARAM").append(')')
    }

    override fun fromJson(reader: JsonReader): Edith2SPECIALADJUSTPARAM {
        var enName: String? = null
        var cnName: String? = null
        var defaultValue: Double? = null
        var minValue: Double? = null
        var maxValue: Double? = null
        // All 32 bits start set, and bit n stands for the n-th key in options. Reading only
        // cn_name and max_value clears bits 1 and 4, which leaves 0xffffffed.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so the field receives null
                    // rather than its default. A repeated key simply overwrites the earlier value.
                    enName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }1 -> {
                    cnName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }2 -> {
                    defaultValue = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }3 -> {
                    minValue = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }4 -> {
                    maxValue = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields still set in mask0 were not read and take their defaults in the synthetic constructor
        val localConstructor: Constructor<Edith2SPECIALADJUSTPARAM> = constructorRef ?:
        Edith2SPECIALADJUSTPARAM::class.java.getDeclaredConstructor(String::class.java, String::class.java, Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also status@{ constructorRef = it }
        // The arguments follow the lookup's parameter order: the five values, then the mask, then
        // null for the marker parameter.
        return localConstructor.newInstance(
            enName,
            cnName,
            defaultValue,
            minValue,
            maxValue,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2SPECIALADJUSTPARAM?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written even when their value is null. Whether such a pair reaches the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("en_name")
        nullableStringAdapter.toJson(writer, value.enName)
        writer.name("cn_name")
        nullableStringAdapter.toJson(writer, value.cnName)
        writer.name("default_value")
        nullableDoubleAdapter.toJson(writer, value.defaultValue)
        writer.name("min_value")
        nullableDoubleAdapter.toJson(writer, value.minValue)
        writer.name("max_value")
        nullableDoubleAdapter.toJson(writer, value.maxValue)
        writer.endObject()
    }
}
