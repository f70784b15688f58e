/*
 * Converts JarvisBatchGetLabelInfoRequestItem to and from a JSON object with the required string
 * keys type and label_id. fromJson matches names against options and keeps the last value for a
 * repeated key. It builds the item only after endObject, once both values are present. Both
 * directions first ask PatchProxy and return its result when it is supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

class JarvisBatchGetLabelInfoRequestItemJsonAdapter(moshi: Moshi) :
        JsonAdapter<JarvisBatchGetLabelInfoRequestItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "label_id")

  /**
   * One String adapter serves both fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  override fun fromJson(reader: JsonReader): JarvisBatchGetLabelInfoRequestItem {
    val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisBatchGetLabelInfoRequestItemJsonAdapter::class.java, 44929)
    if(patchProxyResult.isSupported){
      return patchProxyResult.result as JarvisBatchGetLabelInfoRequestItem
    }
    var type: String? = null
    var labelId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here at once, while an absent key fails later through
        // missingProperty.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> labelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("labelId", "label_id",
            reader)
      }
    }
    reader.endObject()
    // For example, {"type":"a"} alone reaches this point with labelId null and fails naming
    // label_id.
    return JarvisBatchGetLabelInfoRequestItem(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        labelId = labelId ?: throw Util.missingProperty("labelId", "label_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisBatchGetLabelInfoRequestItem?) {
    if(PatchProxy.proxyVoid2Para(writer, value, this, JarvisBatchGetLabelInfoRequestItemJsonAdapter::class.java, 44931)){
      return
    }
    // Only a non-null value can be written, and nullSafe() is the way to accept null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("label_id")
    stringAdapter.toJson(writer, value.labelId)
    writer.endObject()
  }

  /**
   * 56 is the exact result length: 21 + 34 + 1 characters.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("JarvisBatchGetLabelInfoRequestItem").append(')')
    }
}
