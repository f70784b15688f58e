/*
 * Converts Edith2TextAnimationCategory to and from a JSON object with the keys category and
 * text_animations. fromJson matches each key by its index in the options table, reads the value
 * with a nullable adapter, and clears one mask bit per key seen; a cached reflective constructor
 * then applies defaults for the keys it did not see. toJson writes both keys in a fixed order and
 * hands the array to the element adapter for Edith2TextAnimation.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2TextAnimationCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2TextAnimationCategory>() {
  /**
   * These indices must line up with the when branches in fromJson: 0 is category and 1 is
   * text_animations.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category",
      "text_animations")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "category")

  private val nullableArrayOfEdith2TextAnimationAdapter:
      JsonAdapter<Array<Edith2TextAnimation>?> =
      moshi.adapter(Types.arrayOf(Edith2TextAnimation::class.java), emptySet(), "textAnimations")

  /**
   * Filled on the first fromJson call so later calls skip the reflective lookup; Volatile makes
   * the stored reference visible across threads.
   */
  @Volatile
  private var constructorRef:
      Constructor<Edith2TextAnimationCategory>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Edith2TextAnimationCategory").append(')')
  }

  override fun fromJson(reader: JsonReader): Edith2TextAnimationCategory {
    reader.beginObject()
    var category: String? = null
    var textAnimations: Array<Edith2TextAnimation>? = null
    // A cleared bit marks a parameter read from the JSON; set bits fall back to their defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          textAnimations = nullableArrayOfEdith2TextAnimationAdapter.fromJson(reader)
          // Example: with only text_animations present, mask0 becomes 0xfffffffd, which is -3, so
          // only category falls back to null.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }

    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor. It is package-public.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: Edith2TextAnimationCategory::class.java.getDeclaredConstructor(
        String::class.java, Array<Edith2TextAnimation>::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The final null fills the marker parameter of the defaults constructor.
    return localConstructor.newInstance(
        category,
        textAnimations,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2TextAnimationCategory?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("category")
    nullableStringAdapter.toJson(writer, value.category)
    writer.name("text_animations")
    nullableArrayOfEdith2TextAnimationAdapter.toJson(writer, value.textAnimations)
    writer.endObject()
  }
}
