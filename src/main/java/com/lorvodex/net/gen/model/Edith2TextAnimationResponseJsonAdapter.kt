/*
 * Converts Edith2TextAnimationResponse to and from a JSON object with one "text_animation" key.
 * fromJson passes the nested object to an adapter taken from Moshi and tracks whether the key
 * appeared in a mask. It then builds the result through the cached default-argument constructor,
 * and toJson writes the key back.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2TextAnimationResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2TextAnimationResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text_animation")

  private val nullableEdith2TextAnimationAdapter: JsonAdapter<Edith2TextAnimation?> =
      moshi.adapter(Edith2TextAnimation::class.java, emptySet(), "textAnimation")

  @Volatile
  private var constructorRef: Constructor<Edith2TextAnimationResponse>? = null

  override fun fromJson(reader: JsonReader): Edith2TextAnimationResponse {
    var textAnimation: Edith2TextAnimation? = null
    // A set bit makes the constructor use the parameter's default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          textAnimation = nullableEdith2TextAnimationAdapter.fromJson(reader)
          // Clears bit 0, so -1 becomes -2, and the read value is passed even when it is null.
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
    // Looked up on the first decode and reused by later calls and other threads; a race only
    // repeats the lookup.
    val localConstructor: Constructor<Edith2TextAnimationResponse> = this.constructorRef
        ?: Edith2TextAnimationResponse::class.java.getDeclaredConstructor(
            Edith2TextAnimation::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    return localConstructor.newInstance(
        textAnimation,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Edith2TextAnimationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text_animation")
    nullableEdith2TextAnimationAdapter.toJson(writer, value_.textAnimation)
    writer.endObject()
  }

  /**
   * 49 is the 21 characters of the prefix, plus 27 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Edith2TextAnimationResponse").append(')')
    }
}
