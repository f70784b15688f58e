/*
 * Maps JSON objects with recommend_title, recommend_desc and templates to and from
 * Edith2RecommendRes. One string adapter serves both text fields, and an array adapter handles
 * templates. fromJson collects the values and a presence mask, then calls the default-arguments
 * constructor, cached after the first lookup, so absent keys fall back to null. toJson writes the
 * three keys in a fixed order. PatchProxy may take over either method before any reading or
 * writing.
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

class Edith2RecommendResJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2RecommendRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("recommend_title", "recommend_desc", "templates")

  /**
   * Reused for both recommend_title and recommend_desc.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "recommendTitle")

  private val nullableArrayOfEdith2ConfiglistPhotoAlbumsAdapter:
      JsonAdapter<Array<Edith2ConfiglistPhotoAlbums>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistPhotoAlbums::class.java), emptySet(), "templates")

  @Volatile
  private var constructorRef: Constructor<Edith2RecommendRes>? = null

  override fun fromJson(reader: JsonReader): Edith2RecommendRes {
    // Robust hot-patch hook
    val proxy = PatchProxy.proxy1Para(reader, this, Edith2RecommendResJsonAdapter::class.java, 41121)
    if(proxy.isSupported) {
      return proxy.result as Edith2RecommendRes
    }
    var recommendTitle: String? = null
    var recommendDesc: String? = null
    var templates: Array<Edith2ConfiglistPhotoAlbums>? = null
    // Bits still set tell the default constructor which parameters to default
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          recommendTitle = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffeL.toInt()
        }
        1 -> {
          recommendDesc = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffdL.toInt()
        }
        2 -> {
          templates = nullableArrayOfEdith2ConfiglistPhotoAlbumsAdapter.fromJson(reader)
          mask = mask and 0xfffffffbL.toInt()
        }
      }
    }
    reader.endObject()
    var localConstructor: Constructor<Edith2RecommendRes>? = constructorRef
    if (localConstructor == null) {
      // Looks up the synthetic constructor that takes the three fields plus an int mask and a
      // DefaultConstructorMarker. The trailing null in newInstance fills the marker slot.
      localConstructor = Edith2RecommendRes::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Array<Edith2ConfiglistPhotoAlbums>::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    return localConstructor.newInstance(recommendTitle, recommendDesc, templates, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2RecommendRes?) {
    if(PatchProxy.proxyVoid2Para(writer, value, this, Edith2RecommendResJsonAdapter::class.java, 41124)) {
      return
    }
    // A null value throws IllegalArgumentException, so callers that need null output must use a
    // nullSafe wrapper.
    requireNotNull(value) {
      "value was null! Wrap in .nullSafe() to write nullable values."
    }
    writer.beginObject()
    writer.name("recommend_title")
    nullableStringAdapter.toJson(writer, value.recommendTitle)
    writer.name("recommend_desc")
    nullableStringAdapter.toJson(writer, value.recommendDesc)
    writer.name("templates")
    nullableArrayOfEdith2ConfiglistPhotoAlbumsAdapter.toJson(writer, value.templates)
    writer.endObject()
  }

  override fun toString(): String {
    // 40 is the exact length: a 21-character prefix, an 18-character class name and the closing
    // parenthesis.
    return buildString(40) {
      append("GeneratedJsonAdapter(").append("Edith2RecommendRes").append(')') 
    }
  }
}
