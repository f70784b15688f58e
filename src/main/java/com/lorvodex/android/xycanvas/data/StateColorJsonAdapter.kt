/*
 * Reads and writes StateColor JSON. fromJson matches the four snake_case keys by index, reads each
 * as a non-null string and records in a bit mask which keys were seen. If all four arrived, it
 * calls the primary constructor. Otherwise it passes the mask to Kotlin's default-argument
 * constructor, which is cached after the first reflective lookup. toJson always writes all four
 * keys.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StateColorJsonAdapter(moshi: Moshi) : JsonAdapter<StateColor>() {

    /**
     * The positions here are the indices that selectName returns, and they must match the when
     * branches 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("background_color", "background_color_dark", "text_color", "text_color_dark")
    /**
     * One String adapter serves all four fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "backgroundColor")
    /**
     * Cached reflective constructor. If two first calls run at once, each may look it up, which
     * only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<StateColor>? = null

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("StateColor").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): StateColor {
        reader.beginObject()

        var backgroundColorValue: String? = null
        var backgroundColorDarkValue: String? = null
        var textColorValue: String? = null
        var textColorDarkValue: String? = null
        // One bit per field, cleared once the field is read; -16 means all four were present.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped together with their values.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails here instead of falling back to the default, and a
                    // repeated key overwrites the earlier value.
                    backgroundColorValue = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("backgroundColor", "background_color", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    backgroundColorDarkValue = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("backgroundColorDark", "background_color_dark", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    textColorValue = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("textColor", "text_color", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    textColorDarkValue = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("textColorDark", "text_color_dark", reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }

        reader.endObject()
        // Example: if text_color is missing, bits 0, 1 and 3 are cleared, which leaves 0xFFFFFFF4
        // = -12, so the reflective path runs.
        return if (mask0 == -16) {
            // All four keys were read, so the !! assertions cannot fail.
            StateColor(backgroundColorValue!!, backgroundColorDarkValue!!, textColorValue!!, textColorDarkValue!!)
        } else {
            val localConstructor = constructorRef ?: StateColor::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // Each set bit in mask0 tells the constructor to use the default for that parameter,
            // so the nulls left by missing keys become empty strings. The trailing null fills the
            // marker parameter.
            localConstructor.newInstance(backgroundColorValue, backgroundColorDarkValue, textColorValue, textColorDarkValue, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StateColor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is written, empty strings included.
        writer.beginObject()
        writer.name("background_color")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("background_color_dark")
        stringAdapter.toJson(writer, value_.backgroundColorDark)
        writer.name("text_color")
        stringAdapter.toJson(writer, value_.textColor)
        writer.name("text_color_dark")
        stringAdapter.toJson(writer, value_.textColorDark)
        writer.endObject()
    }
}
