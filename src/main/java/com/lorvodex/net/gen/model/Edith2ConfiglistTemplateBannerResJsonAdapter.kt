/*
 * Converts Edith2ConfiglistTemplateBannerRes to and from JSON with Moshi. fromJson reads only the
 * bannerDtos key through a nested array adapter and skips all others. It then creates the object
 * through the cached default-argument constructor, with a mask that marks whether the key was
 * present. toJson writes that key back. Both methods first call PatchProxy and return early when
 * it reports the call as handled.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class Edith2ConfiglistTemplateBannerResJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistTemplateBannerRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bannerDtos")

  private val nullableArrayOfEdith2ConfiglistBannerDtoAdapter:
      JsonAdapter<Array<Edith2ConfiglistBannerDto?>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistBannerDto::class.java), emptySet(), "bannerDtos")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTemplateBannerRes>? = null

  override fun fromJson(reader: JsonReader): Edith2ConfiglistTemplateBannerRes {
    val patchProxy = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistTemplateBannerResJsonAdapter::class.java, 37765)
    if (patchProxy.isSupported) return patchProxy.result as Edith2ConfiglistTemplateBannerRes

    reader.beginObject()
    // Bit 0 of this all-ones mask asks the constructor to use the default for bannerDtos.
    var mask0 = -1
    var bannerDtos: Array<Edith2ConfiglistBannerDto?>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated bannerDtos key replaces the earlier value.
          bannerDtos = nullableArrayOfEdith2ConfiglistBannerDtoAdapter.fromJson(reader)
          // Clear the default bit so the read value is used.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the object's closing brace; the loop above has already read or skipped
    // every name inside it.
    reader.endObject()
    val localConstructor: Constructor<Edith2ConfiglistTemplateBannerRes> = this.constructorRef
        ?: Edith2ConfiglistTemplateBannerRes::class.java.getDeclaredConstructor(
            Array<Edith2ConfiglistBannerDto>::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Absent key: the mask is -1, and bannerDtos defaults to null. Present key: the mask is -2,
    // and the parsed array, possibly null, is used.
    return localConstructor.newInstance(
        bannerDtos,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTemplateBannerRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistTemplateBannerResJsonAdapter::class.java, 37767)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // bannerDtos is written on every call, even when it holds null.
    writer.name("bannerDtos")
    nullableArrayOfEdith2ConfiglistBannerDtoAdapter.toJson(writer, value.bannerDtos)
    writer.endObject()
  }

  /**
   * 55 is the exact length of the built string.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTemplateBannerRes").append(')')
    }
}
