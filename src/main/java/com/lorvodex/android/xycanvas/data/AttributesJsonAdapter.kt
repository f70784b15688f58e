/*
 * Reads and writes Attributes as JSON with Moshi, mapping nine snake_case keys to its properties
 * through delegate adapters built once from the Moshi instance. fromJson first asks PatchProxy for
 * a result and returns it when supported. Otherwise it walks the object, records which keys were
 * seen in a bit mask, and builds Attributes either directly or through a cached reflective
 * default-argument constructor. toJson also defers to PatchProxy first, then writes every property
 * under the same keys.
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

class AttributesJsonAdapter(moshi: Moshi) : JsonAdapter<Attributes>() {
    /**
     * The index of each name here is what selectName returns, so the when branches in fromJson and
     * their mask bits depend on this order; adding or reordering a key means updating both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("background_color", "background_color_dark", "gradient_color", "radius",
                "corners", "border_color", "border_color_dark", "border_width", "visibility")

    /**
     * Shared by all four color fields; the last argument is only the property name Moshi puts in
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "backgroundColor")

    private val nullableGradientAdapter: JsonAdapter<Gradient?> =
        moshi.adapter(Gradient::class.java, emptySet(), "gradient")

    private val dimensionAdapter: JsonAdapter<Dimension> = moshi.adapter(Dimension::class.java, emptySet(), "radius")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "corners")

    private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> =
        moshi.adapter(ViewVisibility::class.java, emptySet(), "visibility")

    /**
     * Holds the default-argument constructor after its first lookup so later partial objects reuse
     * it; Volatile makes a value stored by one thread visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Attributes>? = null

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("Attributes").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Attributes {
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, this::
        class.java, 58463)
        // When the proxy reports isSupported, its result replaces parsing entirely and the reader
        // is not touched here.
        if (patchProxyResult.isSupported){
            return patchProxyResult.result as Attributes
        }
        var backgroundColor: String? = null
        var darkBackgroundColor: String? = null
        var gradient: Gradient? = null
        var radius: Dimension? = null
        var corners: List<String>? = null
        var borderColor: String? = null
        var darkBorderColor: String? = null
        var strokeWidth: Dimension? = null
        var visibility: ViewVisibility? = null
        // Starts with all 32 bits set, and each of the nine keys clears its own bit, 0 to 8, when
        // read; bits still set mark parameters that must come from defaults.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for this non-null field raises an error naming both the property
                    // and the key instead of storing null.
                    backgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor",
                            "background_color", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    darkBackgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "darkBackgroundColor", "background_color_dark", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    // Gradient is the only field that accepts JSON null; an explicit null still
                    // clears bit 2, so the result holds null rather than the constructor default.
                    gradient = nullableGradientAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    radius = dimensionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius", "radius", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    corners = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("corners", "corners",
                            reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    borderColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("borderColor",
                            "border_color", reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    darkBorderColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("darkBorderColor",
                            "border_color_dark", reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    strokeWidth = dimensionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeWidth",
                            "border_width", reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    visibility = viewVisibilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility",
                            "visibility", reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFE00 means bits 0 to 8 are all cleared, so every key was read and the primary
        // constructor can be called without defaults.
        if (mask == 0xFFFFFE00.toInt()) {
            return Attributes(
                backgroundColor as String,
                darkBackgroundColor as String,
                gradient,
                radius as Dimension,
                corners as List<String>,
                borderColor as String,
                darkBorderColor as String,
                strokeWidth as Dimension,
                visibility as ViewVisibility
            )
        } else {
            // Example: JSON with only radius and visibility leaves mask = 0xFFFFFEF7 (bits 3 and 8
            // cleared), so this path runs. The signature looked up is Kotlin's synthetic
            // constructor that takes the mask and a DefaultConstructorMarker after the nine
            // properties.
            val localConstructor = constructorRef
            val constructor = localConstructor
                ?: Attributes::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Gradient::class.java,
                    Dimension::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Dimension::class.java,
                    ViewVisibility::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }

            // Nulls passed for unread fields do not matter because their set mask bits make the
            // constructor use defaults; the trailing null fills the marker parameter.
            return constructor.newInstance(
                backgroundColor,
                darkBackgroundColor,
                gradient,
                radius,
                corners,
                borderColor,
                darkBorderColor,
                strokeWidth,
                visibility,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Attributes?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                AttributesJsonAdapter::class.java, 58483)) {
            return
        }
        // Only non-null values are written; to accept null, callers wrap the adapter with nullSafe
        // as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all nine keys in the order of options, each through the same delegate adapter
        // that reads it.
        writer.beginObject()
        writer.name("background_color")
        stringAdapter.toJson(writer, value.backgroundColor)
        writer.name("background_color_dark")
        stringAdapter.toJson(writer, value.darkBackgroundColor)
        writer.name("gradient_color")
        nullableGradientAdapter.toJson(writer, value.gradient)
        writer.name("radius")
        dimensionAdapter.toJson(writer, value.radius)
        writer.name("corners")
        listOfStringAdapter.toJson(writer, value.corners)
        writer.name("border_color")
        stringAdapter.toJson(writer, value.borderColor)
        writer.name("border_color_dark")
        stringAdapter.toJson(writer, value.darkBorderColor)
        writer.name("border_width")
        dimensionAdapter.toJson(writer, value.strokeWidth)
        writer.name("visibility")
        viewVisibilityAdapter.toJson(writer, value.visibility)
        writer.endObject()
    }
}
