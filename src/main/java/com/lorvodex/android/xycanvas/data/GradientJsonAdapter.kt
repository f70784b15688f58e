/*
 * Converts Gradient objects to and from JSON objects with keys "color", "color_dark" and
 * "direction", passing the string lists and the orientation to adapters obtained from the given
 * Moshi instance. Reading walks the object once and records in a bit mask which keys appeared. It
 * then calls the Gradient constructor directly, or the reflective defaults constructor (cached in
 * a field) when a key was missing. Writing emits all three keys in a fixed order. Both directions
 * first consult PatchProxy and return its result early when it reports the call as supported.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class GradientJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Gradient>() {
    /**
     * selectName returns the index in this list, and those indexes 0, 1 and 2 select the branches
     * in fromJson, so the order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "color",
            "color_dark",
            "direction"
            )
    /**
     * One adapter serves both the "color" and "color_dark" lists.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "colors")
    private val gradientOrientationTypeAdapter: JsonAdapter<GradientOrientationType> =
            moshi.adapter(GradientOrientationType::class.java, emptySet(),
            "direction")

    @Volatile
    private var constructorRef: Constructor<Gradient>? = null

    override fun fromJson(reader: JsonReader): Gradient {
        val patch = PatchProxy.proxy1Para(reader, this,
                GradientJsonAdapter::class.java,
                59193)
        if(patch.isSupported){
            return patch.result as Gradient
        }
        var colors_: List<String>? = null
        var darkColors_: List<String>? = null
        var direction_: GradientOrientationType? = null
        // Starts with every bit set and clears bit 0 for color, bit 1 for color_dark and bit 2 for
        // direction as each is read; any bit still set tells the defaults constructor to use that
        // parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped by name and value, so extra fields in the JSON are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    colors_ = listOfStringAdapter.fromJson(reader)
                    if (colors_ == null) {
                        // An explicit JSON null fails here instead of falling back to a default.
                        throw Util.unexpectedNull("colors", "color", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    darkColors_ = listOfStringAdapter.fromJson(reader)
                    if (darkColors_ == null) {
                        throw Util.unexpectedNull("darkColors", "color_dark", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    direction_ = gradientOrientationTypeAdapter.fromJson(reader)
                    if (direction_ == null) {
                        throw Util.unexpectedNull("direction", "direction", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // With all three keys read, mask0 is 0xfffffff8. If only "color" and "direction" appear,
        // it is 0xfffffffa: bit 1 stays set, so darkColors takes its declared default.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            Gradient(
                    colors = colors_ as List<String>,
                    darkColors = darkColors_ as List<String>,
                    direction = direction_ as GradientOrientationType
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.constructorRef ?:
                    Gradient::class.java.getDeclaredConstructor(List::class.java,
                            List::class.java,
                    GradientOrientationType::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Kept so later reads skip the reflective constructor lookup.
                        this.constructorRef = it
                    }
            // Unread parameters are passed as null and replaced by defaults according to mask0,
            // and the trailing null fills the DefaultConstructorMarker slot.
            constructor.newInstance(colors_, darkColors_, direction_, mask0, null)

        }
    }

    override fun toJson(writer: JsonWriter, value_: Gradient?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this,
                GradientJsonAdapter::class.java, 59198)) {
            return
        }
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        listOfStringAdapter.toJson(writer, value_.colors)
        writer.name("color_dark")
        listOfStringAdapter.toJson(writer, value_.darkColors)
        writer.name("direction")
        gradientOrientationTypeAdapter.toJson(writer, value_.direction)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(Gradient)".
     */
    override fun toString(): String {
        return StringBuilder(30).apply {
            append("GeneratedJsonAdapter(").append("Gradient")
            append(')')
        }.toString()
    }
}
