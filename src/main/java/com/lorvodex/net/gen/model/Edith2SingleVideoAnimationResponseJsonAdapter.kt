/*
 * Converts Edith2SingleVideoAnimationResponse to and from a JSON object carrying one known key,
 * video_animation. The nested object is handed to the adapter that Moshi supplies for
 * Edith2VideoAnimation. fromJson notes in a bit mask whether the key was read, then builds the
 * result through the Kotlin default-argument constructor, which is cached in constructorRef after
 * the first reflective lookup. toJson emits the key and its value.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi [JsonAdapter] for [Edith2SingleVideoAnimationResponse].
 */
internal class Edith2SingleVideoAnimationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2SingleVideoAnimationResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("video_animation")

    private val nullableEdith2VideoAnimationAdapter: JsonAdapter<Edith2VideoAnimation?>
    = moshi.adapter(Edith2VideoAnimation::class.java, emptySet(), "videoAnimation")

    @Volatile
    private var constructorRef: Constructor<Edith2SingleVideoAnimationResponse>? = null

    /**
     * 56 is the exact length of the built text: 21 characters of prefix, 34 of class name and 1
     * bracket.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("Edith2SingleVideoAnimationResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): Edith2SingleVideoAnimationResponse {
        var videoAnimation: Edith2VideoAnimation? = null
        // If video_animation occurs twice, the later value wins and the mask is still -2, because
        // clearing bit 0 again changes nothing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    videoAnimation = nullableEdith2VideoAnimationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown
                    reader.skipName()
                    // Any key not in options is skipped together with its whole value, including
                    // nested objects, so parsing continues with the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields still set in mask0 were not read and take their defaults in the synthetic constructor
        val localConstructor: Constructor<Edith2SingleVideoAnimationResponse> = constructorRef ?:
        Edith2SingleVideoAnimationResponse::class.java.getDeclaredConstructor(Edith2VideoAnimation::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also status@{ constructorRef = it }
        // The constructor applies the default of null only while bit 0 of the mask is still set.
        return localConstructor.newInstance(
            videoAnimation,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2SingleVideoAnimationResponse?) {
        // Null is rejected because this adapter always writes an object; wrapping it with
        // .nullSafe() emits JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("video_animation")
        nullableEdith2VideoAnimationAdapter.toJson(writer, value.videoAnimation)
        writer.endObject()
    }
}
