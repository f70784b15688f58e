/*
 * Converts Edith2StickerAnimationResponse to and from a JSON object whose only recognised key is
 * sticker_animation. Reading walks the object, hands that value to the nested
 * Edith2StickerAnimation adapter, and records in a bitmask whether the key appeared. The model is
 * then built through a reflected constructor that is looked up once and cached in constructorRef.
 * Writing always emits that one key through the same nested adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Edith2StickerAnimationResponse].
 */
class Edith2StickerAnimationResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2StickerAnimationResponse>() {
    /**
     * A name's position in this list is the index selectName returns, so the 0 branch in fromJson
     * depends on sticker_animation staying first.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sticker_animation")

    private val nullableEdith2StickerAnimationAdapter: JsonAdapter<Edith2StickerAnimation?> =
        moshi.adapter(Edith2StickerAnimation::class.java, emptySet(), "stickerAnimation")

    /**
     * Volatile so a constructor cached by one thread is visible to the others; two threads racing
     * on the first read simply look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2StickerAnimationResponse>? = null

    override fun fromJson(reader: JsonReader): Edith2StickerAnimationResponse {
        var stickerAnimation: Edith2StickerAnimation? = null
        // each cleared bit marks a parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    stickerAnimation = nullableEdith2StickerAnimationAdapter.fromJson(reader)
                    // Clears bit 0, this parameter's bit; if the key never appears the mask stays
                    // -1 and the constructor substitutes the declared null default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped before the loop continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // the synthetic default-arguments constructor applies defaults for the set mask bits
        val localConstructor: Constructor<Edith2StickerAnimationResponse> = this.constructorRef
            ?: Edith2StickerAnimationResponse::class.java.getDeclaredConstructor(
                Edith2StickerAnimation::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
          stickerAnimation,
          mask0,
          null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2StickerAnimationResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sticker_animation")
        nullableEdith2StickerAnimationAdapter.toJson(writer, value.stickerAnimation)
        writer.endObject()
    }

    /**
     * Capacity 52 is exactly the output length: 21 for the prefix, 30 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("Edith2StickerAnimationResponse").append(')')
      }
}
