/*
 * Converts the request body to and from JSON, where the single requests field is mandatory.
 * Reading tracks it in a nullable local so that two failures can be told apart. An explicit null
 * raises unexpectedNull at once, and an absent key raises missingProperty after the object closes.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Edith2ApiSnsV1MediaAiPhoto3dPostRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "requests",
  )

  private val apiSnsV1MediaAiPhoto3dRequestsAdapter:
      JsonAdapter<com.lorvodex.net.gen.model.ApiSnsV1MediaAiPhoto3dRequests> =
      moshi.adapter(com.lorvodex.net.gen.model.ApiSnsV1MediaAiPhoto3dRequests::class.java,
          emptySet(), "requests")

  override fun toString(): kotlin.String = buildString(65) {
        append("GeneratedJsonAdapter(").append("Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody").append(')')
  }

  override fun fromJson(reader: JsonReader): Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody =
      reader.run {
    var requests: com.lorvodex.net.gen.model.ApiSnsV1MediaAiPhoto3dRequests? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        // For example, {"requests": null} fails here before any later keys are read.
        0 -> requests = apiSnsV1MediaAiPhoto3dRequestsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requests", "requests", reader)
        else -> {
                          skipName()
                          skipValue()
                        }
      }
    }
    endObject()
    // For example, {} or {"other": 1} arrives here with requests still null, because unknown keys
    // were skipped above.
    Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody(
        requests = requests ?: throw Util.missingProperty("requests", "requests", reader)
		    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody?) {
    // A null body is rejected rather than written as JSON null; callers that need null handling
    // wrap the adapter with nullSafe().
    value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.run {
      beginObject()
      name("requests")
      apiSnsV1MediaAiPhoto3dRequestsAdapter.toJson(writer, value.requests)
      endObject()
    }
  }
}
