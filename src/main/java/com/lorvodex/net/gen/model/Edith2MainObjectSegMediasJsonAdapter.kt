/*
 * Converts JSON objects with the keys type, raw_data, file_id and url to and from
 * Edith2MainObjectSegMedias through Moshi. The field adapters are fetched once from the Moshi
 * instance when the adapter is built. fromJson collects fields in any order into local variables
 * and then builds the data class. toJson always writes all four keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.math.BigDecimal

/**
 * ```
 * 分割结果-多值组
 * ```
 *
 */
internal class Edith2MainObjectSegMediasJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2MainObjectSegMedias>() {
  /**
   * The position of each name is the index selectName returns, so this order must match branches 0
   * to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id",
      "url")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "type")

  /**
   * This one string adapter serves raw_data, file_id and url.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rawData")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Edith2MainObjectSegMedias").append(')') }


  public override fun fromJson(reader: JsonReader): Edith2MainObjectSegMedias {
    var type: BigDecimal? = null
    var rawData: String? = null
    var fileId: String? = null
    var url: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that is absent leaves its field null. A key that repeats keeps its last value.
      when (reader.selectName(options)) {
        0 -> type = nullableBigDecimalAdapter.fromJson(reader)
        1 -> rawData = nullableStringAdapter.fromJson(reader)
        2 -> fileId = nullableStringAdapter.fromJson(reader)
        3 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value must both be skipped so the reader lands on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Edith2MainObjectSegMedias(
        type = type,
        rawData = rawData,
        fileId = fileId,
        url = url,
    )
  }

  public override fun toJson(writer: JsonWriter, value: Edith2MainObjectSegMedias?): Unit {
    if (value == null) {
      // Only a non-null object can be written; callers needing null output must wrap the adapter
      // with nullSafe.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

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
