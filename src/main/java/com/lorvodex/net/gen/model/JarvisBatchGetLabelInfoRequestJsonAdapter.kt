/*
 * Converts JarvisBatchGetLabelInfoRequest to and from a JSON object whose required label_info_reqs
 * key holds an array of items. Each element is read and written by the adapter Moshi supplies for
 * JarvisBatchGetLabelInfoRequestItem, so that adapter's rules apply per element. Both directions
 * first ask PatchProxy and return its result when it is supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

class JarvisBatchGetLabelInfoRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<JarvisBatchGetLabelInfoRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label_info_reqs")

  /**
   * Types.arrayOf builds the array type, so Moshi resolves an array adapter over the item class.
   */
  private val arrayOfJarvisBatchGetLabelInfoRequestItemAdapter:
      JsonAdapter<Array<JarvisBatchGetLabelInfoRequestItem>> =
      moshi.adapter(Types.arrayOf( JarvisBatchGetLabelInfoRequestItem::class.java), emptySet(),
      "labelInfoReqs")

  override fun fromJson(reader: JsonReader): JarvisBatchGetLabelInfoRequest {
    val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisBatchGetLabelInfoRequestJsonAdapter::class.java, 44953)
    if(patchProxyResult.isSupported){
      return patchProxyResult.result as JarvisBatchGetLabelInfoRequest
    }
    var labelInfoReqs: Array<JarvisBatchGetLabelInfoRequestItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped with their values, and a repeated label_info_reqs key keeps the
      // last array.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for this key fails here, unlike the nullable good_ids array in the goods
        // request.
        0 -> labelInfoReqs = arrayOfJarvisBatchGetLabelInfoRequestItemAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("labelInfoReqs", "label_info_reqs", reader)
      }
    }
    reader.endObject()
    // An object without label_info_reqs fails here rather than producing an empty array.
    return JarvisBatchGetLabelInfoRequest(
        labelInfoReqs = labelInfoReqs ?: throw Util.missingProperty("labelInfoReqs", "label_info_reqs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisBatchGetLabelInfoRequest?) {
    if(PatchProxy.proxyVoid2Para(writer, value, this, JarvisBatchGetLabelInfoRequestJsonAdapter::class.java, 44957)){
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label_info_reqs")
    arrayOfJarvisBatchGetLabelInfoRequestItemAdapter.toJson(writer, value.labelInfoReqs)
    writer.endObject()
  }

  /**
   * 52 is the exact result length: 21 + 30 + 1 characters.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("JarvisBatchGetLabelInfoRequest").append(')')
    }
}
