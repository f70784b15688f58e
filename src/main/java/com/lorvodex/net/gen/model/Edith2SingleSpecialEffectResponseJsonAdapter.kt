/*
 * Converts Edith2SingleSpecialEffectResponse to and from a JSON object whose only known key is
 * special_effect. The nested value is handed to the adapter that Moshi supplies for
 * Edith2SpecialEffect. fromJson records in a bit mask whether the key appeared, then calls the
 * Kotlin default-argument constructor, which is found by reflection on first use and cached in
 * constructorRef. toJson writes the single key back.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi [JsonAdapter] for [Edith2SingleSpecialEffectResponse].
 */
internal class Edith2SingleSpecialEffectResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2SingleSpecialEffectResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("special_effect")

    private val nullableEdith2SpecialEffectAdapter: JsonAdapter<Edith2SpecialEffect?>
    = moshi.adapter(Edith2SpecialEffect::class.java, emptySet(), "specialEffect")

    @Volatile
    private var constructorRef: Constructor<Edith2SingleSpecialEffectResponse>? = null

    /**
     * 55 is the exact length of the built text: 21 characters of prefix, 33 of class name and 1
     * bracket.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("Edith2SingleSpecialEffectResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): Edith2SingleSpecialEffectResponse {
        var specialEffect: Edith2SpecialEffect? = null
        // If special_effect is absent, the mask stays -1 and the constructor applies the declared
        // default of null. If the key appears, even with a null value, the mask becomes -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    specialEffect = nullableEdith2SpecialEffectAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields still set in mask0 were not read and take their defaults in the synthetic constructor
        val localConstructor: Constructor<Edith2SingleSpecialEffectResponse> = constructorRef ?:
        Edith2SingleSpecialEffectResponse::class.java.getDeclaredConstructor(Edith2SpecialEffect::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also status@{ constructorRef = it }
        // The arguments are the value, the mask, and null for the trailing marker parameter that
        // the default-argument constructor declares.
        return localConstructor.newInstance(
            specialEffect,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2SingleSpecialEffectResponse?) {
        // Null is rejected because this adapter always writes an object; wrapping it with
        // .nullSafe() emits JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("special_effect")
        nullableEdith2SpecialEffectAdapter.toJson(writer, value.specialEffect)
        writer.endObject()
    }
}
