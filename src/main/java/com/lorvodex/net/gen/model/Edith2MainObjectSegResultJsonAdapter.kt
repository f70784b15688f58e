/*
 * Reads and writes {"key": ..., "value": ...} objects as Edith2MainObjectSegResult. Parsing of the
 * nested value object is handed to the adapter Moshi supplies for Edith2MainObjectSegValue.
 * Unknown keys are skipped. Missing keys leave the matching property null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * 取到的结果：结果标识符-对应结果值
 * ```
 *
 */
internal class Edith2MainObjectSegResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2MainObjectSegResult>() {
  /**
   * Index 0 maps to "key" and index 1 to "value", matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "key")

  private val nullableEdith2MainObjectSegValueAdapter:
      JsonAdapter<Edith2MainObjectSegValue?> = moshi.adapter(Edith2MainObjectSegValue::class.java,
      emptySet(), "value")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Edith2MainObjectSegResult").append(')') }


  public override fun fromJson(reader: JsonReader): Edith2MainObjectSegResult {
    var key: String? = null
    var value: Edith2MainObjectSegValue? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> key = nullableStringAdapter.fromJson(reader)
        1 -> value = nullableEdith2MainObjectSegValueAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Edith2MainObjectSegResult(
        key = key,
        value = value,
    )
  }

  public override fun toJson(writer: JsonWriter, value: Edith2MainObjectSegResult?): Unit {
    if (value == null) {
      // A null object is rejected outright rather than written as JSON null.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value.key)

    writer.name("value")
    // The nested object is written by its own adapter, so its field layout is set there.
    nullableEdith2MainObjectSegValueAdapter.toJson(writer, value.value)

    writer.endObject()
  }
}
