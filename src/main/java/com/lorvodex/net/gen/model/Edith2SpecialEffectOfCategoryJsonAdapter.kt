/*
 * Reads and writes Edith2SpecialEffectOfCategory as a JSON object with the single key
 * special_effect_of_category, using Moshi. fromJson parses that key's array with a delegate
 * adapter and tracks in a one-bit mask whether the key appeared. It then constructs the object
 * through a cached reflected constructor, so an absent key takes the constructor default of null.
 * toJson writes the key back, and both methods first let PatchProxy handle the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

import java.io.IOException
import java.lang.reflect.Constructor

class Edith2SpecialEffectOfCategoryJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2SpecialEffectOfCategory>() {
    private val options: JsonReader.Options = JsonReader.Options.of("special_effect_of_category")

    private val nullableArrayOfEdith2SpecialEffectCategoryAdapter:
            JsonAdapter<Array<Edith2SpecialEffectCategory>?> =
                    moshi.adapter(Types.arrayOf(Edith2SpecialEffectCategory::class.java),
            emptySet(), "specialEffectOfCategory")

    @Volatile
    private var constructorRef: Constructor<Edith2SpecialEffectOfCategory>? = null

    override fun toString(): String {
        // 51 is the exact length of the output: 21 characters for GeneratedJsonAdapter(, 29 for
        // the class name and 1 for the parenthesis.
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("Edith2SpecialEffectOfCategory").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2SpecialEffectOfCategory {
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2SpecialEffectOfCategoryJsonAdapter::class.java, 41355)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2SpecialEffectOfCategory
        }
        // Starts with all bits set; only bit 0 is used, for the single key.
        var result: Int = -1
        reader.beginObject()
        var categories: Array<Edith2SpecialEffectCategory>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any other key is skipped together with its entire value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categories = nullableArrayOfEdith2SpecialEffectCategoryAdapter.fromJson(reader)
                    // -1 and -2 leaves -2, clearing bit 0; a JSON null for the key still clears
                    // it, and a repeated key keeps the last array read.
                    result = result and 4294967294L.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Synthetic default-argument constructor taking the array, an int mask, then the marker;
        // the lookup runs once, and later calls reuse constructorRef.
        val localConstructor: Constructor<Edith2SpecialEffectOfCategory> = this.constructorRef
                ?: Edith2SpecialEffectOfCategory::class.java.getDeclaredConstructor(Array<Edith2SpecialEffectCategory>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // If the key never appeared, the mask stays -1 with bit 0 set and the parameter takes its
        // default, null, so an empty object and an explicit null give the same contents.
        return localConstructor.newInstance(
                categories,
                result,
                null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2SpecialEffectOfCategory?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2SpecialEffectOfCategoryJsonAdapter::class.java, 41359)) {
            return
        }
        // Rejected before beginObject, so the writer is left unchanged.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // With a null array, the key is dropped from the output unless the writer serializes
        // nulls.
        writer.name("special_effect_of_category")
        nullableArrayOfEdith2SpecialEffectCategoryAdapter.toJson(writer,
                value.specialEffectOfCategory)

        writer.endObject()
    }
}
