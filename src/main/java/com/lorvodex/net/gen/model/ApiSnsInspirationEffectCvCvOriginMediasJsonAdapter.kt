/*
 * Converts JSON objects to and from ApiSnsInspirationEffectCvCvOriginMedias for Moshi. fromJson
 * first offers the call to PatchProxy and returns early if the proxy handles it. Otherwise it
 * matches each key against options and reads the value through a shared nullable adapter,
 * recording in a bit mask which keys appeared. It then builds the object through the Kotlin
 * defaults constructor, found by reflection and cached in constructorRef. toJson writes all three
 * keys in a fixed order.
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
import java.math.BigDecimal

class ApiSnsInspirationEffectCvCvOriginMediasJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiSnsInspirationEffectCvCvOriginMedias>() {
  /**
   * Key order fixes the indices selectName returns: 0 is file_id, 1 is media_type and 2 is
   * unique_id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_id", "media_type",
      "unique_id")

  /**
   * Serves both fileId and uniqueId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fileId")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "mediaType")

  @Volatile
  private var constructorRef: Constructor<ApiSnsInspirationEffectCvCvOriginMedias>? = null

  override fun fromJson(reader: JsonReader): ApiSnsInspirationEffectCvCvOriginMedias {
    // When the proxy result is supported, its value is returned and this method reads no JSON.
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,ApiSnsInspirationEffectCvCvOriginMediasJsonAdapter::class.java,32650)
    if (proxyResult.isSupported) {
      return proxyResult.result as ApiSnsInspirationEffectCvCvOriginMedias
    }
    reader.beginObject()
    var fileId: String? = null
    var mediaType: BigDecimal? = null
    var uniqueId: String? = null
    // Each field read from JSON clears its bit, so the rest take their defaults
    var mask0 = -1
    while (reader.hasNext()) {
      // -1 means a key that is not in options, so its name and value are skipped. A repeated key
      // overwrites the value read earlier.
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
          mediaType = nullableBigDecimalAdapter.fromJson(reader)
          // Example: if only media_type arrives, mask0 ends at -3. Bits 0 and 2 stay set, so
          // fileId and uniqueId take their defaults.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          uniqueId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<ApiSnsInspirationEffectCvCvOriginMedias>? =
        this.constructorRef
    // The reflective lookup runs only while nothing is cached. Reading the volatile field once
    // into a local keeps the null check and the use on the same value.
    val result = if (localConstructor == null) {
      val constructor =
      ApiSnsInspirationEffectCvCvOriginMedias::class.java.getDeclaredConstructor(String::class.java, BigDecimal::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor
    }
    else localConstructor
    return result.newInstance(fileId, mediaType, uniqueId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: ApiSnsInspirationEffectCvCvOriginMedias?) {
    if (PatchProxy.proxyVoid2Para(writer, value,this,ApiSnsInspirationEffectCvCvOriginMediasJsonAdapter::class.java,32663)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_id")
    nullableStringAdapter.toJson(writer, value.fileId)
    writer.name("media_type")
    nullableBigDecimalAdapter.toJson(writer, value.mediaType)
    writer.name("unique_id")
    nullableStringAdapter.toJson(writer, value.uniqueId)
    writer.endObject()
  }

  /**
   * 61 is exactly the length of the text built.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("ApiSnsInspirationEffectCvCvOriginMedias")
    append(')') }
}
