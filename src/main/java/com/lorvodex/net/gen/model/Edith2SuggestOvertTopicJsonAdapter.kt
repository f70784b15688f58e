/*
 * Converts Edith2SuggestOvertTopic to and from a JSON object with the keys id, name, rank and
 * trace_info. Reading matches each key against a fixed options list, decodes its value with a
 * shared nullable adapter, and clears one bit per key seen in a mask that starts at -1. The
 * reflected default-arguments constructor, looked up once and cached in constructorRef, then
 * receives the four values plus that mask. Writing emits all four keys in the same order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Edith2SuggestOvertTopic].
 */
class Edith2SuggestOvertTopicJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2SuggestOvertTopic>() {
    /**
     * Indices 0 to 3 of this list are the branch numbers in fromJson, so reordering these names
     * without reordering the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "rank", "trace_info")

    /**
     * One String adapter serves id, name and trace_info.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Uses the boxed Integer type so that a JSON null or an absent rank can be carried as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "rank")

    @Volatile
    private var constructorRef: Constructor<Edith2SuggestOvertTopic>? = null

    override fun fromJson(reader: JsonReader): Edith2SuggestOvertTopic {
        var id: String? = null
        var name: String? = null
        var rank: Int? = null
        var traceInfo: String? = null
        // each cleared bit marks a parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // Each branch clears its own bit: id bit 0, name bit 1, rank bit 2, trace_info
                    // bit 3. For JSON holding only name and rank, the mask ends as 0xfffffff9, so
                    // id and traceInfo take their null defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    rank = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    traceInfo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                -1 -> {
                    // An unmatched name is left unconsumed by selectName, so the name and then its
                    // value are skipped to keep the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // the synthetic default-arguments constructor applies defaults for the set mask bits
        val localConstructor: Constructor<Edith2SuggestOvertTopic> = this.constructorRef
            ?: Edith2SuggestOvertTopic::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the parameter order of the lookup above: the four fields, then the
        // mask, then null in the marker slot.
        return localConstructor.newInstance(
          id,
          name,
          rank,
          traceInfo,
          mask0,
          null
        )
    }

    /**
     * A null model is rejected rather than written. All four keys are written for every object,
     * and null field values are still passed to the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value: Edith2SuggestOvertTopic?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("rank")
        nullableIntAdapter.toJson(writer, value.rank)
        writer.name("trace_info")
        nullableStringAdapter.toJson(writer, value.traceInfo)
        writer.endObject()
    }

    /**
     * Capacity 45 matches the output length: 21 for the prefix, 23 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("Edith2SuggestOvertTopic").append(')')
      }
}
