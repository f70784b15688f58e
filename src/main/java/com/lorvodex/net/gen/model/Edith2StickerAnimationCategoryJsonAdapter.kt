/*
 * Converts Edith2StickerAnimationCategory to and from JSON through Moshi. Both directions first
 * ask PatchProxy whether a loaded patch handles the call, and return early if it does. Otherwise
 * fromJson reads keys in any order and records in a bitmask which ones appeared. It then builds
 * the object through the data class's default-argument constructor, which is looked up by
 * reflection once and kept in constructorRef. toJson writes the two keys in a fixed order and
 * hands the nested array to an array adapter that Moshi supplies for Edith2StickerAnimation.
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

public class Edith2StickerAnimationCategoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2StickerAnimationCategory>() {
  /**
   * A name's position in this list is the index selectName returns, so the list must stay aligned
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "sticker_animations")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "category")

  private val nullableArrayOfEdith2StickerAnimationAdapter:
      JsonAdapter<Array<Edith2StickerAnimation>?> =
          moshi.adapter(Types.arrayOf(Edith2StickerAnimation::class.java), emptySet(), "stickerAnimations")

  /**
   * Set on the first fromJson call; concurrent first calls may each do the lookup, and whichever
   * equivalent constructor is written last is kept.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2StickerAnimationCategory>? = null

  override fun fromJson(reader: JsonReader): Edith2StickerAnimationCategory {
    // Hot-fix hook: a loaded patch may supply the result instead
    val result = PatchProxy.proxy1Para(reader, this,
        Edith2StickerAnimationCategoryJsonAdapter::class.java, 41409)
    if (result.isSupported) {
      return (result.result as Edith2StickerAnimationCategory)
    }
    reader.beginObject()
    // Each property read clears its bit; set bits tell the constructor to use defaults
    var bitmask: Int = -1
    var category: String? = null
    var stickerAnimations: Array<Edith2StickerAnimation>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their whole value, and a repeated known key
          // simply overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          category = nullableStringAdapter.fromJson(reader)
          bitmask = bitmask and 0xfffffffe.toInt()
        }
        1 -> {
          stickerAnimations = nullableArrayOfEdith2StickerAnimationAdapter.fromJson(reader)
          bitmask = bitmask and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    var localConstructorRef: Constructor<Edith2StickerAnimationCategory>? = constructorRef
    if (localConstructorRef == null) {
      localConstructorRef =
          Edith2StickerAnimationCategory::class.java.getDeclaredConstructor(String::class.java,
              Array<Edith2StickerAnimation>::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
    }
    // The trailing bitmask and null marker match the synthetic defaults constructor; for
    // {"category":"hot"} only bit 0 is cleared, so the mask is 0xFFFFFFFE and stickerAnimations
    // takes its default.
    return localConstructorRef.newInstance(
        category,
        stickerAnimations,
        bitmask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, `value`: Edith2StickerAnimationCategory?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2StickerAnimationCategoryJsonAdapter::class.java, 41410)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    nullableStringAdapter.toJson(writer, value.category)
    writer.name("sticker_animations")
    nullableArrayOfEdith2StickerAnimationAdapter.toJson(writer, value.stickerAnimations)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("Edith2StickerAnimationCategory").append(')') }
}
