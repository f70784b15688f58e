/*
 * Converts the request-batch model to and from JSON with Moshi. The element adapters are built
 * once from the Moshi instance at construction and reused on every call. fromJson walks the object
 * key by key, keeps each known value in a local and skips unknown keys. Once the object closes, it
 * builds the model and fails if either key was absent. toJson writes both keys in a fixed order
 * and rejects a null model.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "requests")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val arrayOfApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequestsAdapter:
      JsonAdapter<Array<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests>> =
          moshi.adapter(Types.arrayOf(ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests::class.java),
      emptySet(), "requests")

  override fun fromJson(reader: JsonReader):
      ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests {
    var id: kotlin.String? = null
    var requests:
        Array<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, so 0 is "id" and 1 is "requests", or -1 for a
      // key not listed there.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws unexpectedNull here, while an absent key is caught later by
        // missingProperty. A repeated key simply overwrites, so the last value wins.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> requests = arrayOfApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequestsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requests", "requests", reader)
      }
    }
    reader.endObject()
    // Runs only after endObject, so a missing field is reported once the whole object has been
    // read.
    return ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        requests = requests ?: throw Util.missingProperty("requests", "requests", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("requests")
    arrayOfApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequestsAdapter.toJson(writer, value.requests)
    writer.endObject()
  }

  /**
   * The capacity equals the text's length: 21 for the prefix, plus 51 for the class name, plus 1
   * for the parenthesis gives 73.
   */
  override fun toString(): String = buildString(73) {
      append("GeneratedJsonAdapter(").append("ApiMediaV1MediaAiMainobjectsegMainobjectsegRequests").append(')') }
}
