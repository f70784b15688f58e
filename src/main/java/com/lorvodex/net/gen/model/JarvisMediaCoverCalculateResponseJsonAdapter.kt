/*
 * Reads and writes JarvisMediaCoverCalculateResponse with Moshi. A PatchProxy check runs first.
 * After it, tip_message and is_hit are matched by index, and each key clears one mask bit. The
 * cached default-argument constructor then builds the object. Keys absent from the JSON fall back
 * to the class's defaults.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.util.Objects

internal class JarvisMediaCoverCalculateResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisMediaCoverCalculateResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tip_message", "is_hit")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "tipMessage")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHit")

  @Volatile
  private var constructorRef: Constructor<JarvisMediaCoverCalculateResponse>? = null

  override fun fromJson(reader: JsonReader): JarvisMediaCoverCalculateResponse {
    // When PatchProxy reports the call as supported, its result is returned and no JSON is read
    // here.
    var patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisMediaCoverCalculateResponseJsonAdapter::class.java, PATCH_FROMJSON)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as JarvisMediaCoverCalculateResponse
    }
    var result: JarvisMediaCoverCalculateResponse?
    reader.beginObject()
    // Bit 0 tracks tip_message and bit 1 tracks is_hit; a cleared bit means the key was read, even
    // if its value was null.
    var mask0 = -1
    var tipMessage: String? = null
    var isHit: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped instead of causing an error.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          tipMessage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          isHit = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Looked up once and cached in constructorRef; the extra Int and marker parameters are
    // Kotlin's default-argument form of the two-property constructor.
    val localConstructor: Constructor<JarvisMediaCoverCalculateResponse>? = this.constructorRef
        ?: JarvisMediaCoverCalculateResponse::class.java.getDeclaredConstructor(
            String::class.java, java.lang.Boolean::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // For example, JSON with only is_hit gives mask0 = -1 and 0xfffffffd = -3, so bit 0 stays set
    // and tipMessage takes its default of null.
    result = localConstructor!!.newInstance(tipMessage, isHit, mask0, null
        )
    return result
  }

  override fun toJson(writer: JsonWriter, value: JarvisMediaCoverCalculateResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisMediaCoverCalculateResponseJsonAdapter::class.java, PATCH_TOJSON)) {
      return
    }
    Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("tip_message")
    this.nullableStringAdapter.toJson(writer, value!!.tipMessage)
    writer.name("is_hit")
    this.nullableBooleanAdapter.toJson(writer, value.isHit)
    writer.endObject()
  }

  /**
   * 55 is the exact length: 21 for the prefix, 33 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("JarvisMediaCoverCalculateResponse").append(')')
    }

  companion object {
    private const val PATCH_FROMJSON = 50403
    private const val PATCH_TOJSON = 50404
  }
}
