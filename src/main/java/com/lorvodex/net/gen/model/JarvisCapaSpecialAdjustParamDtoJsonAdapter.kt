/*
 * Converts JarvisCapaSpecialAdjustParamDto to and from JSON with Moshi. fromJson reads the object
 * in one pass: it matches each name against options by index, hands the value to one of two shared
 * nullable adapters, and then builds the DTO. toJson writes the five names in a fixed order. Both
 * adapters come from the Moshi instance once, at construction, and every call reuses them.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class JarvisCapaSpecialAdjustParamDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<JarvisCapaSpecialAdjustParamDto>() {
  /**
   * selectName returns the index of a name in this list, so the order here must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("en_name", "cn_name",
      "default_value", "min_value", "max_value")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "enName")

  /**
   * javaObjectType asks for the boxed Double, whose standard adapter accepts JSON null and yields
   * a null field instead of failing.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "defaultValue")

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("JarvisCapaSpecialAdjustParamDto").append(')') }

  public override fun fromJson(reader: JsonReader): JarvisCapaSpecialAdjustParamDto {
    var enName: String? = null
    var cnName: String? = null
    var defaultValue: Double? = null
    var minValue: Double? = null
    var maxValue: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A name not in options yields -1, and a repeated key overwrites the earlier value: with
      // {"min_value":1,"x":2,"min_value":3}, minValue ends as 3 and x is skipped.
      when (reader.selectName(options)) {
        0 -> enName = nullableStringAdapter.fromJson(reader)
        1 -> cnName = nullableStringAdapter.fromJson(reader)
        2 -> defaultValue = nullableDoubleAdapter.fromJson(reader)
        3 -> minValue = nullableDoubleAdapter.fromJson(reader)
        4 -> maxValue = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discarding the unknown value leaves the reader at the next name, so the loop can go
          // on.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys missing from the input leave their locals null, so an empty object gives a DTO with all
    // fields null.
    return JarvisCapaSpecialAdjustParamDto(
        enName = enName,
        cnName = cnName,
        defaultValue = defaultValue,
        minValue = minValue,
        maxValue = maxValue,
    )
  }

  public override fun toJson(writer: JsonWriter, value: JarvisCapaSpecialAdjustParamDto?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null field is handed to the nullable adapter, which writes a JSON null value.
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
