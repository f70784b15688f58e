/*
 * Converts the request with its entry array to and from a JSON object for Moshi. Reading matches
 * the two names by index and skips unknown ones. It then calls the primary constructor directly,
 * since neither property has a default, so no mask or reflection is needed. Writing emits id, then
 * requests.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_PROJECTION",
    "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class ApiMediaV1MediaAiPassersegRequestsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiMediaV1MediaAiPassersegRequests>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "requests")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val arrayOfApiMediaV1MediaAiPassersegRequestsRequestsAdapter:
      JsonAdapter<Array<ApiMediaV1MediaAiPassersegRequestsRequests>> =
      moshi.adapter(Types.arrayOf(ApiMediaV1MediaAiPassersegRequestsRequests::class.java),
      emptySet(), "requests")

  /**
   * The capacity 56 is the 21-character prefix, the 34-character class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("ApiMediaV1MediaAiPassersegRequests").append(')') }

  public override fun fromJson(reader: JsonReader): ApiMediaV1MediaAiPassersegRequests {
    var id: String? = null
    var requests: Array<ApiMediaV1MediaAiPassersegRequestsRequests>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // A JSON null for requests fails here, while an empty array passes this check.
        1 -> requests = arrayOfApiMediaV1MediaAiPassersegRequestsRequestsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requests", "requests", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either property absent from the object fails here with missingProperty, after the whole
    // object has been consumed.
    return ApiMediaV1MediaAiPassersegRequests(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        requests = requests ?: throw Util.missingProperty("requests", "requests", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiMediaV1MediaAiPassersegRequests?) {
    // Rejects null instead of writing JSON null, so callers that may pass null need the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("requests")
    arrayOfApiMediaV1MediaAiPassersegRequestsRequestsAdapter.toJson(writer, value_.requests)
    writer.endObject()
  }
}
