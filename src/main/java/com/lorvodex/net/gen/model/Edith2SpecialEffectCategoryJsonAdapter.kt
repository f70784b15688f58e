/*
 * Converts Edith2SpecialEffectCategory to and from JSON with Moshi. The "category" string and the
 * "special_effects" array go to adapters taken from the Moshi instance, so each effect element is
 * handled by whatever adapter Moshi holds for Edith2SpecialEffect. Both fromJson and toJson first
 * call PatchProxy with their own key. When it reports support, fromJson returns its result and
 * toJson writes nothing. Otherwise fromJson records in a bit mask which keys arrived and builds
 * the object through a reflected defaults constructor cached in constructorRef.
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

public class Edith2SpecialEffectCategoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2SpecialEffectCategory>() {
    /**
     * selectName returns the index in this list: 0 for "category", 1 for "special_effects", and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "special_effects")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "category")

    private val nullableArrayOfEdith2SpecialEffectAdapter:
            JsonAdapter<Array<Edith2SpecialEffect>?> =
            moshi.adapter<Array<Edith2SpecialEffect>?>(Types.arrayOf(Edith2SpecialEffect::class.java),
            emptySet(), "specialEffects")

    /**
     * Stays null until the first fromJson reaches construction. Volatile makes a constructor
     * stored by one thread visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2SpecialEffectCategory>? = null

    override fun fromJson(reader: JsonReader): Edith2SpecialEffectCategory {
        val result = PatchProxy.proxy1Para(reader, this, Edith2SpecialEffectCategoryJsonAdapter::class.java, 41268)
        if (result.isSupported) {
            return result.result as Edith2SpecialEffectCategory
        } else {
            var category: String? = null
            var specialEffects: Array<Edith2SpecialEffect>? = null
            // All bits start set, and each known key clears its own bit: bit 0 for category, bit 1
            // for special_effects. For example, {"category":"a"} leaves mask at -2, so
            // specialEffects takes its default.
            var mask = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // Both the name and the value of an unknown key are consumed so the reader
                        // stays positioned at the next key.
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        // A repeated key overwrites the earlier value. An explicit JSON null still
                        // clears the bit, which gives the same null as the default here.
                        category = this.nullableStringAdapter.fromJson(reader)
                        mask = mask and 0xfffffffe.toInt()
                    }

                    1 -> {
                        specialEffects = this.nullableArrayOfEdith2SpecialEffectAdapter.fromJson(reader)
                        mask = mask and 0xfffffffd.toInt()
                    }
                }
            }
            reader.endObject()
            // Bits still set in mask make the synthetic constructor use the defaults for those fields.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter types match the constructor that applies defaults: the two
                // properties, the int mask, then the marker type. The trailing null argument below
                // fills the marker slot.
                constructorRef = Edith2SpecialEffectCategory::class.java.getDeclaredConstructor(String::class.java,
                        Array<Edith2SpecialEffect>::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            return constructorRef.newInstance(category, specialEffects, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Edith2SpecialEffectCategory?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                        Edith2SpecialEffectCategoryJsonAdapter::class.java, 41269)) {
        } else if (value == null) {
            // Null is refused here, so callers wanting to write a null category must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Both keys are written on every call, in a fixed order, even when a property is null.
            // The nullable adapters decide how that null is emitted.
            writer.beginObject()
            writer.name("category")
            this.nullableStringAdapter.toJson(writer, value.category)
            writer.name("special_effects")
            this.nullableArrayOfEdith2SpecialEffectAdapter.toJson(writer, value.specialEffects)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // Yields "GeneratedJsonAdapter(Edith2SpecialEffectCategory)".
        val builder = StringBuilder(49)
        builder.append("GeneratedJsonAdapter")
        builder.append('(')
        builder.append("Edith2SpecialEffectCategory")
        builder.append(')')
        return builder.toString()
    }
}
