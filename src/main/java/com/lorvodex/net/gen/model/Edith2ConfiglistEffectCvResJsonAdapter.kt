/*
 * Converts between JSON objects and Edith2ConfiglistEffectCvRes, whose three fields are all
 * nullable strings handled by one shared String adapter. fromJson records in a bit mask which keys
 * appeared and passes the mask to the class's synthetic defaults constructor, so absent fields
 * take their declared defaults. That constructor is found by reflection once and cached. Both
 * directions first give PatchProxy the call and return early when it handles it.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2ConfiglistEffectCvResJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistEffectCvRes>() {
  /**
   * The index of each name here is what selectName returns, so the when branches in fromJson must
   * keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("zip_url", "zip_md5",
      "output_extra_args")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "zipUrl")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistEffectCvRes>? = null

  public override fun fromJson(reader: JsonReader): Edith2ConfiglistEffectCvRes {
    // When the proxy reports the call as supported, its result is returned and the reader is not
    // read here.
    val result = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistEffectCvResJsonAdapter::class.java, 36502)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistEffectCvRes
    }
    // Each property read from the JSON clears its bit; properties left set take their defaults.
    var mask0 = -1
    var zipUrl: String? = null
    var zipMd5: String? = null
    var outputExtraArgs: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          zipUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          zipMd5 = nullableStringAdapter.fromJson(reader)
          // Example: a body with only zip_md5 leaves bits 0 and 2 set, so mask0 ends as -3.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          outputExtraArgs = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Both the name and its value are consumed, so the loop can go on to the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The Kotlin defaults constructor takes the three values, the mask and a marker; reflection
    // runs only while constructorRef is still null.
    val localConstructor: Constructor<Edith2ConfiglistEffectCvRes> = this.constructorRef
        ?: Edith2ConfiglistEffectCvRes::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker slot; a cleared bit keeps the passed value even when it
    // is null.
    return localConstructor.newInstance(
        zipUrl,
        zipMd5,
        outputExtraArgs,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: Edith2ConfiglistEffectCvRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistEffectCvResJsonAdapter::class.java, 36504)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("zip_url")
    nullableStringAdapter.toJson(writer, value.zipUrl)
    writer.name("zip_md5")
    nullableStringAdapter.toJson(writer, value.zipMd5)
    writer.name("output_extra_args")
    nullableStringAdapter.toJson(writer, value.outputExtraArgs)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(Edith2ConfiglistEffectCvRes)"
}
