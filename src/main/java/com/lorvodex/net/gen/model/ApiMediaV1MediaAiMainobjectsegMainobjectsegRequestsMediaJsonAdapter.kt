/*
 * Converts the media model to and from JSON with Moshi, allowing every field to be absent or null.
 * fromJson reads the object key by key, stores each known value in a local and clears that field's
 * bit in a mask; unknown keys are skipped. It then calls the model's Kotlin default-argument
 * constructor, which is looked up by reflection once and cached. The mask it passes lets fields
 * whose bits stay set take their declared defaults. toJson writes all four keys in a fixed order
 * and rejects a null model.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMediaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id",
      "url")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "type")

  /**
   * One nullable string adapter serves raw_data, file_id and url alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rawData")

  /**
   * Volatile, so a constructor cached by one thread is visible to the others; concurrent first
   * calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia>? = null

  override fun fromJson(reader: JsonReader): ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia {
    var type: BigDecimal? = null
    var rawData: kotlin.String? = null
    var fileId: kotlin.String? = null
    var url: kotlin.String? = null
    reader.beginObject()
    // All bits start set; bits 0 to 3 track type, rawData, fileId and url in turn. For example,
    // JSON holding only url gives -1 and 0xfffffff7 = 0xfffffff7, which leaves bits 0 to 2 set so
    // those three fields take their defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so null is passed as given rather than
          // taking the default.
          type = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rawData = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          fileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter list mirrors the default-argument constructor: the four fields, then the int
    // mask, then the marker type.
    @Suppress("UNCHECKED_CAST") val localConstructor:
        Constructor<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia> = this.constructorRef ?:
            ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia::class.java.getDeclaredConstructor(BigDecimal::class.java,
            kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java, Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter, which is there only to select this constructor
    // signature.
    return localConstructor.newInstance(
        type,
        rawData,
        fileId,
        url,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter,
      value: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia?) {
    if (value == null) {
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

  override fun toString(): String = buildString(78) {
      append("GeneratedJsonAdapter(").append("ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia").append(')') }
}
