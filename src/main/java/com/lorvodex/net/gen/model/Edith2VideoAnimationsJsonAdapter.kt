/*
 * Reads and writes Edith2VideoAnimations as a JSON object with one optional key,
 * video_animation_of_category, which holds an array of Edith2VideoAnimationModel. fromJson records
 * in a bit mask whether that key appeared. It then passes the value and the mask to the reflective
 * default-argument constructor, which it looks up once and caches in constructorRef. toJson writes
 * the one key back through the same array adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2VideoAnimationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2VideoAnimations>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("video_animation_of_category")

  private val nullableArrayOfEdith2VideoAnimationModelAdapter:
      JsonAdapter<Array<Edith2VideoAnimationModel>?> = 
      moshi.adapter(Types.arrayOf(Edith2VideoAnimationModel::class.java),
      emptySet(), "videoAnimationOfCategory")

  override fun fromJson(reader: JsonReader): Edith2VideoAnimations {
    // Starts with all bits set, so every parameter takes its default. When the key is seen, bit 0
    // is cleared and mask0 becomes -2, so the value read is passed through, even an explicit null.
    var mask0 = -1
    var videoAnimationOfCategory: Array<Edith2VideoAnimationModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          videoAnimationOfCategory =
              nullableArrayOfEdith2VideoAnimationModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well, however deeply it nests, leaves the reader on the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic default-argument constructor fills in every field whose bit is still set in mask0.
    val localConstructor: Constructor<Edith2VideoAnimations> =
        this.constructorRef ?:
        Edith2VideoAnimations::class.java.getDeclaredConstructor(Array<Edith2VideoAnimationModel>::class.java, 
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        videoAnimationOfCategory,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2VideoAnimations?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video_animation_of_category")
    this.nullableArrayOfEdith2VideoAnimationModelAdapter.toJson(writer,
        value.videoAnimationOfCategory)
    writer.endObject()
  }

  /**
   * The capacity 43 is the exact length of the text: 21 characters for the prefix, 21 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String =
      buildString(43) {
      append("GeneratedJsonAdapter(").append("Edith2VideoAnimations").append(')') }

  /**
   * Volatile, so a constructor cached by one thread is seen by the others; a race on first use
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2VideoAnimations>? = null
}
