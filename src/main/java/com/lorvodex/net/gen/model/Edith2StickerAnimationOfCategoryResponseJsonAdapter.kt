/*
 * Converts Edith2StickerAnimationOfCategoryResponse, the top-level wrapper, to and from JSON
 * through Moshi. Its one key holds an array whose elements Moshi decodes with the category
 * adapter, which in turn decodes each animation, so a whole response parses in one nested pass. As
 * in the other adapters, a patch hook is consulted first, and then a one-bit mask and a cached
 * reflective constructor build the result.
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

public class Edith2StickerAnimationOfCategoryResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2StickerAnimationOfCategoryResponse>() {
  /**
   * Only one key is recognised: selectName returns 0 for it and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sticker_animation_of_category")

  private val nullableArrayOfEdith2StickerAnimationCategoryAdapter:
      JsonAdapter<Array<Edith2StickerAnimationCategory>?> =
          moshi.adapter(Types.arrayOf(Edith2StickerAnimationCategory::class.java), emptySet(),
      "stickerAnimationOfCategory")

  @Volatile
  private var constructorRef: Constructor<Edith2StickerAnimationOfCategoryResponse>? = null

  override
      fun fromJson(reader: JsonReader): Edith2StickerAnimationOfCategoryResponse {
    // Hot-fix hook: a loaded patch may supply the result instead
    val result = PatchProxy.proxy1Para(reader, this,
        Edith2StickerAnimationOfCategoryResponseJsonAdapter::class.java, 41453)
    if (result.isSupported) {
      return (result.result as Edith2StickerAnimationOfCategoryResponse)
    }
    reader.beginObject()
    // Each property read clears its bit; set bits tell the constructor to use defaults
    var bitmask: Int = -1
    var stickerAnimationOfCategory: Array<Edith2StickerAnimationCategory>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          stickerAnimationOfCategory =
              nullableArrayOfEdith2StickerAnimationCategoryAdapter.fromJson(reader)
          // A mask of 0xFFFFFFFE after this line means the field was present, even if its value
          // was null; a missing key leaves the mask at -1, and the default null is used.
          bitmask = bitmask and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    var localConstructorRef: Constructor<Edith2StickerAnimationOfCategoryResponse>? = constructorRef
    if (localConstructorRef == null) {
      // The types are the array class, the primitive Int mask and the marker class, matching the
      // data class's defaults constructor.
      localConstructorRef =
          Edith2StickerAnimationOfCategoryResponse::class.java.getDeclaredConstructor(
              Array<Edith2StickerAnimationCategory>::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
    }
    return localConstructorRef.newInstance(
        stickerAnimationOfCategory,
        bitmask,
        null
    )
  }

  override
      fun toJson(writer: JsonWriter, `value`: Edith2StickerAnimationOfCategoryResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2StickerAnimationOfCategoryResponseJsonAdapter::class.java, 41455)) {
      return
    }
    // Null is rejected rather than written; wrapping the adapter with nullSafe() is how to emit
    // JSON null for the whole object.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sticker_animation_of_category")
    // A null array still goes through the nullable adapter; whether the key then appears depends
    // on the writer's serializeNulls setting.
    nullableArrayOfEdith2StickerAnimationCategoryAdapter.toJson(writer,
        value.stickerAnimationOfCategory)
    writer.endObject()
  }

  /**
   * The capacity of 62 equals the length of the finished string.
   */
  override fun toString(): String = buildString(62) { append("GeneratedJsonAdapter(")
      .append("Edith2StickerAnimationOfCategoryResponse").append(')') }
}
