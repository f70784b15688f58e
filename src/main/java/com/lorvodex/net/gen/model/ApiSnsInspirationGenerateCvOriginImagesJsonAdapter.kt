/*
 * Converts JSON objects to and from ApiSnsInspirationGenerateCvOriginImages for Moshi. Both
 * methods first offer the call to PatchProxy and return early if it handles it. fromJson matches
 * keys against options and reads every value through one String adapter, recording in a bit mask
 * which keys appeared. It then calls the Kotlin defaults constructor, which is looked up by
 * reflection on first use and cached in constructorRef. toJson writes file_id, extra_cv_json and
 * uni_key in that order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

class ApiSnsInspirationGenerateCvOriginImagesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiSnsInspirationGenerateCvOriginImages>() {
  /**
   * The indices returned by selectName follow this order: 0 is file_id, 1 is extra_cv_json and 2
   * is uni_key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_id", "extra_cv_json",
      "uni_key")

  /**
   * One adapter reads and writes all three String fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fileId")

  @Volatile
  private var constructorRef: Constructor<ApiSnsInspirationGenerateCvOriginImages>? = null

  override fun fromJson(reader: JsonReader): ApiSnsInspirationGenerateCvOriginImages {
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,ApiSnsInspirationGenerateCvOriginImagesJsonAdapter::class.java,32760)
    if (proxyResult.isSupported) {
      return proxyResult.result as ApiSnsInspirationGenerateCvOriginImages
    }
    reader.beginObject()
    var fileId: String? = null
    var extraCvJson: String? = null
    var uniKey: String? = null
    // Each field read from JSON clears its bit, so the rest take their defaults
    var mask0 = -1
    while (reader.hasNext()) {
      // Keys not in options give -1 and are skipped; if a key repeats, the last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          fileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          extraCvJson = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          uniKey = nullableStringAdapter.fromJson(reader)
          // Example: with file_id and uni_key present, mask0 becomes -1 & -2 & -5 = -6. Only bit 1
          // stays set, so extraCvJson takes its default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<ApiSnsInspirationGenerateCvOriginImages>? = this.constructorRef
    val result = if (localConstructor == null) {
      val constructor =
      ApiSnsInspirationGenerateCvOriginImages::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor
    }
    else localConstructor
    return result.newInstance(fileId, extraCvJson, uniKey, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: ApiSnsInspirationGenerateCvOriginImages?) {
    if (PatchProxy.proxyVoid2Para(writer, value,this,ApiSnsInspirationGenerateCvOriginImagesJsonAdapter::class.java,32771)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_id")
    nullableStringAdapter.toJson(writer, value.fileId)
    writer.name("extra_cv_json")
    nullableStringAdapter.toJson(writer, value.extraCvJson)
    writer.name("uni_key")
    nullableStringAdapter.toJson(writer, value.uniKey)
    writer.endObject()
  }

  /**
   * The capacity of 61 matches the built text's length exactly.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("ApiSnsInspirationGenerateCvOriginImages")
    append(')') }
}
