/*
 * Reads and writes the JSON object that holds a single "text_animation_of_category" array for
 * Edith2TextAnimationOfCategoryResponse. fromJson walks the object's keys and hands the array to
 * an element adapter obtained from the Moshi instance. It records in a bit mask whether the key
 * appeared, then builds the instance through Kotlin's default-argument constructor, which it looks
 * up once and caches. toJson writes the same single key back.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2TextAnimationOfCategoryResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2TextAnimationOfCategoryResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text_animation_of_category")

  private val nullableArrayOfEdith2TextAnimationCategoryAdapter:
      JsonAdapter<Array<Edith2TextAnimationCategory>?> = moshi.adapter(Types.arrayOf(Edith2TextAnimationCategory::class.java), emptySet(), "textAnimationOfCategory")

  @Volatile
  private var constructorRef: Constructor<Edith2TextAnimationOfCategoryResponse>? = null

  override fun fromJson(reader: JsonReader): Edith2TextAnimationOfCategoryResponse {
    var textAnimationOfCategory: Array<Edith2TextAnimationCategory>? = null
    // A set bit makes the constructor use the parameter's default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          textAnimationOfCategory = nullableArrayOfEdith2TextAnimationCategoryAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into -2, which tells the constructor to take the read value. A
          // JSON null here also clears the bit and passes null, and a repeated key overwrites the
          // earlier array.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup happens on first use and is kept in the volatile field; if two threads race, both
    // may look it up and either result serves. The parameter list is the field type, the int mask
    // and the marker.
    val localConstructor: Constructor<Edith2TextAnimationOfCategoryResponse> = this.constructorRef
        ?: Edith2TextAnimationOfCategoryResponse::class.java.getDeclaredConstructor(
            Array<Edith2TextAnimationCategory>::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    return localConstructor.newInstance(
        textAnimationOfCategory,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Edith2TextAnimationOfCategoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text_animation_of_category")
    // The key is written whether or not the array is null.
    nullableArrayOfEdith2TextAnimationCategoryAdapter.toJson(writer, value_.textAnimationOfCategory)
    writer.endObject()
  }

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("Edith2TextAnimationOfCategoryResponse")
      append(')')
    }
}
