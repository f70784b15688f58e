/*
 * Maps Edith2TextAnimationsResponse to and from a JSON object whose only key is "text_animations".
 * Reading delegates the array to an adapter built by Moshi from the element type, and unknown keys
 * are skipped. Whether the key was seen is recorded in a mask that the default-argument
 * constructor uses to choose between the read value and the null default. Writing emits the single
 * key.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2TextAnimationsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2TextAnimationsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text_animations")

  private val nullableArrayOfEdith2TextAnimationAdapter: JsonAdapter<Array<Edith2TextAnimation>?> =
      moshi.adapter(Types.arrayOf(Edith2TextAnimation::class.java), emptySet(), "textAnimations")

  @Volatile
  private var constructorRef: Constructor<Edith2TextAnimationsResponse>? = null

  override fun fromJson(reader: JsonReader): Edith2TextAnimationsResponse {
    var textAnimations: Array<Edith2TextAnimation>? = null
    // A set bit makes the constructor use the parameter's default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          textAnimations = nullableArrayOfEdith2TextAnimationAdapter.fromJson(reader)
          // -1 and 0xfffffffe gives -2, marking the parameter as supplied; a later duplicate key
          // replaces the array.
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
    // Cached after the first lookup; the types must match the constructor's field, int mask and
    // marker parameters, or the lookup throws.
    val localConstructor: Constructor<Edith2TextAnimationsResponse> = this.constructorRef
        ?: Edith2TextAnimationsResponse::class.java.getDeclaredConstructor(
            Array<Edith2TextAnimation>::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    return localConstructor.newInstance(
        textAnimations,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Edith2TextAnimationsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text_animations")
    // Writes the key even when the array is null.
    nullableArrayOfEdith2TextAnimationAdapter.toJson(writer, value_.textAnimations)
    writer.endObject()
  }

  /**
   * 50 is the 21-character prefix, plus the 28-character class name and the closing parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("Edith2TextAnimationsResponse").append(')')
    }
}
