/*
 * Converts Edith2ConfiglistFragments to and from a JSON object with eight keys. fromJson reads the
 * keys in any order, skips unknown ones and stores each value in a local variable. It also clears
 * one mask bit per key seen, then passes the values and the mask to the Kotlin default-argument
 * constructor, fetched by reflection once and cached. toJson writes all eight keys in a fixed
 * order. Both directions return early when the patch hook supplies a result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

class Edith2ConfiglistFragmentsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2ConfiglistFragments>() {
    /**
     * Position in this list is the index that selectName returns and the mask bit that each when
     * branch clears. Adding a key means extending the when, the mask and the constructor lookup
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "duration", "scale", "tip_msg",
        "meta_height", "meta_width", "threeDimensionalPhoto", "abilities", "extra_cv_json"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(
        Double::class.javaObjectType,
        emptySet(), "duration"
    )

    /**
     * This adapter is shared by scale, tip_msg and extra_cv_json. The field name only labels the
     * lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "scale"
    )

    /**
     * This adapter is shared by meta_height and meta_width.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(), "metaHeight"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType, emptySet(), "threeDimensionalPhoto"
    )

    /**
     * This adapter reads a JSON array into an Integer[], matching the Array<Int> parameter type
     * used in the constructor lookup.
     */
    private val nullableArrayOfIntAdapter: JsonAdapter<Array<Int>?> =
        moshi.adapter(
            Types.arrayOf(Int::class.javaObjectType),
            emptySet(), "abilities"
        )

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistFragments>? = null

    override fun fromJson(reader: JsonReader): Edith2ConfiglistFragments {
        // Hotfix hook: a loaded patch may supply the result instead.
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            reader, this, Edith2ConfiglistFragmentsJsonAdapter::class.java, 36733
        )
        if (result.isSupported) {
            return result.result as Edith2ConfiglistFragments
        }
        // Starting at -1 sets every bit, so every property uses its default unless its key is
        // read.
        var mask = -1
        reader.beginObject()

        var duration: Double? = null
        var scale: String? = null
        var tipMsg: String? = null
        var metaHeight: Int? = null
        var metaWidth: Int? = null
        var threeDimensionalPhoto: Boolean? = null
        var abilities: Array<Int>? = null
        var extraCvJson: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is still unread after selectName, so the name and the
                    // value are skipped together.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    duration = nullableDoubleAdapter.fromJson(reader)
                    // Branch i clears bit i. Here 0xfffffffe clears bit 0, and the later branches
                    // clear bits 1 through 7 in turn. A repeated key overwrites the earlier value
                    // and clears the same bit again.
                    mask = mask and 0xffff_fffeL.toInt()
                }
                1 -> {
                    scale = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff_fffdL.toInt()
                }
                2 -> {
                    tipMsg = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff_fffbL.toInt()
                }
                3 -> {
                    metaHeight = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffff_fff7L.toInt()
                }
                4 -> {
                    metaWidth = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffff_ffefL.toInt()
                }
                5 -> {
                    threeDimensionalPhoto = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xffff_ffdfL.toInt()
                }
                6 -> {
                    abilities = nullableArrayOfIntAdapter.fromJson(reader)
                    mask = mask and 0xffff_ffbfL.toInt()
                }
                7 -> {
                    extraCvJson = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff_ff7fL.toInt()
                }
            }
        }
        reader.endObject()
        // Bits still set in the mask tell the synthetic constructor which defaults to use.
        val constructorRef = this.constructorRef
            ?: Edith2ConfiglistFragments::class.java.getDeclaredConstructor(
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Array<Int>::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
        // For {"scale":"x","abilities":[1,2]}, the mask ends as 0xffffffbd, with bits 1 and 6
        // cleared. Those two values are kept, and the other six properties fall back to their
        // defaults. The final null fills the marker slot.
        return constructorRef.newInstance(
            duration, scale,
            tipMsg, metaHeight, metaWidth, threeDimensionalPhoto,
            abilities, extraCvJson, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistFragments?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistFragmentsJsonAdapter::class.java, 36738)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key names here repeat the options strings and must stay in sync with them when keys are
        // renamed.
        writer.beginObject()
        writer.name("duration")
        nullableDoubleAdapter.toJson(writer, value.duration)
        writer.name("scale")
        nullableStringAdapter.toJson(writer, value.scale)
        writer.name("tip_msg")
        nullableStringAdapter.toJson(writer, value.tipMsg)
        writer.name("meta_height")
        nullableIntAdapter.toJson(writer, value.metaHeight)
        writer.name("meta_width")
        nullableIntAdapter.toJson(writer, value.metaWidth)
        writer.name("threeDimensionalPhoto")
        nullableBooleanAdapter.toJson(writer, value.threeDimensionalPhoto)
        writer.name("abilities")
        nullableArrayOfIntAdapter.toJson(writer, value.abilities)
        writer.name("extra_cv_json")
        nullableStringAdapter.toJson(writer, value.extraCvJson)
        writer.endObject()
    }

    /**
     * A capacity of 47 equals the length of the resulting text.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistFragments")
        append(')')
    }
}
