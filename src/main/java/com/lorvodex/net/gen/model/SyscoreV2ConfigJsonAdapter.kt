/*
 * Converts SyscoreV2Config to and from JSON with Moshi, mapping the snake_case keys to the Kotlin
 * properties. The constructor builds one Moshi adapter per field type. Reading walks the object
 * once, matches each key against a fixed option list and hands the value to that field's adapter.
 * Writing emits all four keys in a fixed order. All four fields are required and non-null, so a
 * missing or null value stops parsing with an exception.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SyscoreV2ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SyscoreV2Config>() {
  /**
   * The option indices 0 to 3 follow this order, and the when branches in fromJson depend on it,
   * so reordering these strings would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("configs", "config_hash", "delete", "batch_update")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(
      Map::class.java, String::class.java, String::class.java), emptySet(), "configs")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "configHash")

  private val arrayOfStringAdapter: JsonAdapter<Array<String>> = moshi.adapter<Array<String>>(Types.arrayOf(String::class.java), emptySet(), "delete")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "batchUpdate")

  override fun toString(): String {
    return "GeneratedJsonAdapter(SyscoreV2Config)"
  }

  override fun fromJson(reader: JsonReader): SyscoreV2Config {
    // These locals start as null so that a key absent from the input can be detected after the
    // loop. If a key appears twice, its last value wins.
    var configs: Map<String, String>? = null
    var configHash: String? = null
    var delete: Array<String>? = null
    var batchUpdate: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a known key throws here at once, which is reported differently from a
        // key that is missing altogether.
        0 -> configs = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configs", "configs", reader)
        1 -> configHash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configHash", "config_hash", reader)
        2 -> delete = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delete", "delete", reader)
        3 -> batchUpdate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchUpdate", "batch_update", reader)
        -1 -> {       // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in this order after endObject, so an object holding only "configs" and
    // "delete" fails on configHash first.
    return SyscoreV2Config(
        configs = configs ?: throw Util.missingProperty("configs", "configs", reader),
        configHash = configHash ?: throw Util.missingProperty("configHash", "config_hash", reader),
        delete = delete ?: throw Util.missingProperty("delete", "delete", reader),
        batchUpdate = batchUpdate ?: throw Util.missingProperty("batchUpdate", "batch_update", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SyscoreV2Config?) {
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("configs")
    mapOfStringStringAdapter.toJson(writer, value.configs)
    writer.name("config_hash")
    stringAdapter.toJson(writer, value.configHash)
    writer.name("delete")
    arrayOfStringAdapter.toJson(writer, value.delete)
    writer.name("batch_update")
    booleanAdapter.toJson(writer, value.batchUpdate)
    writer.endObject()
  }


}
