/*
 * Converts between JSON objects and ButtonAttributes with Moshi, using 32 snake_case keys in both
 * directions. fromJson and toJson each ask PatchProxy first and return early when it reports the
 * call as handled. fromJson reads each key through an index in options into a local variable. It
 * records in a bit mask which of the four constructor parameters arrived, builds the object
 * directly or through a cached reflective constructor that fills in defaults, and then copies
 * every other field that was read over the object's own defaults. toJson writes all fields back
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

/**
 * The Moshi instance is used only while the property initializers below run, to look up one
 * adapter per value type; the adapters are then reused for every call.
 */
class ButtonAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<ButtonAttributes>() {
    /**
     * The capacity matches the text exactly: 21 characters for the prefix, 16 for the class name
     * and 1 for the closing parenthesis, 38 in all.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("ButtonAttributes")
        append(')')
    }

    /**
     * selectName returns the position of a key in this list, and the when branches in fromJson
     * depend on those positions. Inserting, removing or reordering a name here shifts every later
     * index, so the branches must be updated to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("normal", "pressed", "disabled",
            "enabled", "alignment", "custom_line_height_on", "ellip_size", "font_dynamic", "font_family",
            "font_weight", "letter_spacing", "line_height", "line_spacing", "max_lines", "text_color",
            "text_color_dark", "text_content", "text_copy_enable", "text_decoration", "text_size",
            "text_style", "token_type", "vertical_alignment", "background_color", "border_color", "corners",
            "background_color_dark", "border_color_dark", "gradient_color", "radius", "border_width",
            "visibility")

    /**
     * One StateColor adapter serves the normal, pressed and disabled keys; the final argument is
     * only the property name passed to Moshi's lookup.
     */
    private val stateColorAdapter: JsonAdapter<StateColor> = moshi.adapter(StateColor::class.java,
            emptySet(), "normalStateColor")

    /**
     * Shared by enabled, custom_line_height_on, font_dynamic and text_copy_enable, even though its
     * label names only enable.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "enable")

    /**
     * Requests the same String type as stringAdapter. The difference lies only in the callers: the
     * cases that use this one keep a JSON null as a value, and the stringAdapter callers reject it
     * themselves.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "alignment")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
            emptySet(), "letterSpacing")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "lineHeight")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "textColor")

    /**
     * Built from a parameterized List<String> type so that Moshi supplies an adapter for the
     * list's elements as well.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "corners")

    private val nullableGradientAdapter: JsonAdapter<Gradient?> =
            moshi.adapter(Gradient::class.java, emptySet(), "gradient")

    /**
     * Shared by radius and border_width.
     */
    private val dimensionAdapter: JsonAdapter<Dimension> = moshi.adapter(Dimension::class.java,
            emptySet(), "radius")

    private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> = moshi.adapter(ViewVisibility::class.java,
            emptySet(), "visibility")

    /**
     * Reads a single JSON object. Unknown keys are skipped, a repeated key keeps its last value,
     * and a JSON null for any non-nullable field throws at once, naming both the property and the
     * JSON key.
     */
    override fun fromJson(reader: JsonReader): ButtonAttributes {
        // When PatchProxy reports the call as supported, its result is returned as the parsed
        // object and the reader is not touched.
        val proxyResult = PatchProxy.proxy1Para(reader, this, ButtonAttributesJsonAdapter::class.java, 58553);
        if (proxyResult.isSupported) {
            return proxyResult.result as ButtonAttributes
        } else {
            // Each local starts as null, meaning "not present". For non-nullable fields that is
            // enough to tell absent from present, because a null read is never stored without
            // throwing.
            var normalStateColor: StateColor? = null
            var pressedStateColor: StateColor? = null
            var disabledStateColor: StateColor? = null
            // enable starts as false rather than null. On the reflective path, bit 3 of mask0
            // still marks it as missing, so the constructor default is used instead of this false.
            var enable: Boolean? = false
            var alignment: String? = null
            // Nullable fields need a separate flag, because null is a legal value for them. Absent
            // means keep the default, while an explicit null must overwrite the default with null.
            var alignmentSet = false

            var customLimeHeight: Boolean? = null
            var ellipSize: String? = null
            var ellipSizeSet = false
            var fontDynamic: Boolean? = null
            var fontFamily: String? = null
            var fontFamilySet = false
            var fontWeight: String? = null
            var fontWeightSet = false
            var letterSpacing: Float? = null
            var lineHeight: Int? = null
            var lineSpacing: Float? = null
            var maxLines: Int? = null
            var textColor: String? = null
            var textColorDark: String? = null
            var textContent: String? = null
            var textCopyEnable: Boolean? = null
            var textDecoration: String? = null
            var textDecorationSet = false
            var textSize: Float? = null
            var textStyle: String? = null
            var textStyleSet = false
            var tokenType: String? = null
            var tokenTypeSet = false
            var verticalAlignment: String? = null
            var verticalAlignmentSet = false
            var backgroundColor: String? = null
            var borderColor: String? = null
            var corners: List<String>? = null
            var darkBackgroundColor: String? = null
            var darkBorderColor: String? = null
            var gradient: Gradient? = null
            var gradientSet = false
            var radius: Dimension? = null
            var strokeWidth: Dimension? = null
            var visibility: ViewVisibility? = null
            // Starts with all bits set. Bits 0 to 3 stand for normal, pressed, disabled and
            // enabled, and each bit is cleared only after a non-null value for that key has been
            // read.
            var mask0 = -1
            reader.beginObject()
            while (reader.hasNext()) {
                // A result of -1 means the key matches no entry in options; any other value is
                // that entry's index.
                val selectName = reader.selectName(options)
                when (selectName) {
                    // Unknown name, skip it.
                    -1 -> {
                        // The name and its whole value, including any nested object or array, must
                        // both be consumed so that the reader stays aligned on the next key.
                        reader.skipName()
                        reader.skipValue()
                    }
                    // normalStateColor
                    0 -> {
                        normalStateColor = stateColorAdapter.fromJson(reader)
                        if (normalStateColor == null) {
                            throw Util.unexpectedNull("normalStateColor", "normal", reader)
                        }
                        // Clears bit 0. For example, reading only normal and enabled leaves mask0
                        // as -1 with bits 0 and 3 cleared, which is 0xfffffff6.
                        mask0 = mask0 and 0x1.inv()
                    }

                    1 -> {
                        pressedStateColor = stateColorAdapter.fromJson(reader)
                        if (pressedStateColor == null) {
                            throw Util.unexpectedNull("pressedStateColor", "pressed", reader)
                        }
                        mask0 = mask0 and 0x2.inv()
                    }

                    2 -> {
                        disabledStateColor = stateColorAdapter.fromJson(reader)
                        if (disabledStateColor == null) {
                            throw Util.unexpectedNull("disabledStateColor", "disabled", reader)
                        }
                        mask0 = mask0 and 0x4.inv()
                    }

                    // A repeated enabled key simply overwrites enable; the mask bit is already
                    // cleared, so the mask stays the same.
                    3 -> {
                        enable = booleanAdapter.fromJson(reader)
                        if (enable == null) {
                            throw Util.unexpectedNull("enable", "enabled", reader)
                        }
                        mask0 = mask0 and 0x8.inv()
                    }

                    // No null check here: a JSON null is stored, and alignmentSet ensures it later
                    // replaces the default.
                    4 -> {
                        alignment = nullableStringAdapter.fromJson(reader)
                        alignmentSet = true
                    }

                    5 -> {
                        // Fields that are not constructor parameters do not touch mask0. Their
                        // absence shows up only as the local still being null.
                        customLimeHeight = booleanAdapter.fromJson(reader)
                        if (customLimeHeight == null) {
                            throw Util.unexpectedNull("customLimeHeight",
                                    "custom_line_height_on", reader)
                        }
                    }

                    6 -> {
                        ellipSize = nullableStringAdapter.fromJson(reader)
                        ellipSizeSet = true
                    }

                    7 -> {
                        fontDynamic = booleanAdapter.fromJson(reader)
                        if (fontDynamic == null) {
                            throw Util.unexpectedNull("fontDynamic", "font_dynamic", reader)
                        }
                    }

                    8 -> {
                        fontFamily = nullableStringAdapter.fromJson(reader)
                        fontFamilySet = true
                    }

                    9 -> {
                        fontWeight = nullableStringAdapter.fromJson(reader)
                        fontWeightSet = true
                    }

                    10 -> {
                        letterSpacing = floatAdapter.fromJson(reader)
                        if (letterSpacing == null) {
                            throw Util.unexpectedNull("letterSpacing", "letter_spacing", reader)
                        }
                    }

                    11 -> {
                        lineHeight = intAdapter.fromJson(reader)
                        if (lineHeight == null) {
                            throw Util.unexpectedNull("lineHeight", "line_height", reader)
                        }
                    }

                    12 -> {
                        lineSpacing = floatAdapter.fromJson(reader)
                        if (lineSpacing == null) {
                            throw Util.unexpectedNull("lineSpacing", "line_spacing", reader)
                        }
                    }

                    13 -> {
                        maxLines = intAdapter.fromJson(reader)
                        if (maxLines == null) {
                            throw Util.unexpectedNull("maxLines", "max_lines", reader)
                        }
                    }

                    // stringAdapter can return null for a JSON null, so this check is what makes
                    // text_color non-nullable.
                    14 -> {
                        textColor = stringAdapter.fromJson(reader)
                        if (textColor == null) {
                            throw Util.unexpectedNull("textColor", "text_color", reader)
                        }
                    }

                    15 -> {
                        textColorDark = stringAdapter.fromJson(reader)
                        if (textColorDark == null) {
                            throw Util.unexpectedNull("textColorDark", "text_color_dark", reader)
                        }
                    }

                    16 -> {
                        textContent = stringAdapter.fromJson(reader)
                        if (textContent == null) {
                            throw Util.unexpectedNull("textContent", "text_content", reader)
                        }
                    }

                    17 -> {
                        textCopyEnable = booleanAdapter.fromJson(reader)
                        if (textCopyEnable == null) {
                            throw Util.unexpectedNull("textCopyEnable",
                                    "text_copy_enable", reader)
                        }
                    }

                    18 -> {
                        textDecoration = nullableStringAdapter.fromJson(reader)
                        textDecorationSet = true
                    }

                    19 -> {
                        textSize = floatAdapter.fromJson(reader)
                        if (textSize == null) {
                            throw Util.unexpectedNull("textSize", "text_size", reader)
                        }
                    }

                    20 -> {
                        textStyle = nullableStringAdapter.fromJson(reader)
                        textStyleSet = true
                    }

                    21 -> {
                        tokenType = nullableStringAdapter.fromJson(reader)
                        tokenTypeSet = true
                    }

                    22 -> {
                        verticalAlignment = nullableStringAdapter.fromJson(reader)
                        verticalAlignmentSet = true
                    }

                    23 -> {
                        backgroundColor = stringAdapter.fromJson(reader)
                        if (backgroundColor == null) {
                            throw Util.unexpectedNull("backgroundColor", "background_color", reader)
                        }
                    }

                    24 -> {
                        borderColor = stringAdapter.fromJson(reader)
                        if (borderColor == null) {
                            throw Util.unexpectedNull("borderColor", "border_color", reader)
                        }
                    }

                    // An empty JSON array is accepted as an empty list; only a JSON null is
                    // rejected.
                    25 -> {
                        corners = listOfStringAdapter.fromJson(reader)
                        if (corners == null) {
                            throw Util.unexpectedNull("corners", "corners", reader)
                        }
                    }

                    26 -> {
                        darkBackgroundColor = stringAdapter.fromJson(reader)
                        if (darkBackgroundColor == null) {
                            throw Util.unexpectedNull("darkBackgroundColor",
                                    "background_color_dark", reader)
                        }
                    }

                    27 -> {
                        darkBorderColor = stringAdapter.fromJson(reader)
                        if (darkBorderColor == null) {
                            throw Util.unexpectedNull("darkBorderColor", "border_color_dark",
                                    reader)
                        }
                    }

                    // The JSON key for this field is gradient_color, which differs from the
                    // property name gradient.
                    28 -> {
                        gradient = nullableGradientAdapter.fromJson(reader)
                        gradientSet = true
                    }

                    29 -> {
                        radius = dimensionAdapter.fromJson(reader)
                        if (radius == null) {
                            throw Util.unexpectedNull("radius", "radius", reader)
                        }
                    }

                    // The key border_width fills the property strokeWidth; the name in the error
                    // message below follows the property, not the key.
                    30 -> {
                        strokeWidth = dimensionAdapter.fromJson(reader)
                        if (strokeWidth == null) {
                            throw Util.unexpectedNull("strokeWidth", "border_width", reader)
                        }
                    }

                    31 -> {
                        visibility = viewVisibilityAdapter.fromJson(reader)
                        if (visibility == null) {
                            throw Util.unexpectedNull("visibility", "visibility", reader)
                        }
                    }
                }
            }
            // Consumes the closing brace, which must happen before returning so that a caller
            // reading an enclosing array or object can continue.
            reader.endObject()
            // The value 0xfffffff0 means all four constructor bits were cleared, so every required
            // parameter came from the JSON and no reflection is needed. Any other value sends
            // parsing to the defaults constructor below.
            if (mask0 == 0xfffffff0.toInt()) {
                // All parameters with defaults are set, invoke the constructor directly
                val result = ButtonAttributes(
                        normalStateColor = normalStateColor!!,
                        pressedStateColor = pressedStateColor!!,
                        disabledStateColor = disabledStateColor!!,
                        enable = enable!!
                )
                // Copies a nullable field only when its key was seen, so an explicit null
                // overwrites and an absent key leaves the default in place.
                if (alignmentSet) {
                    result.alignment = alignment
                }
                // When the key was absent, the value read back from the object is written back
                // unchanged, so the default survives; otherwise the parsed value replaces it.
                if (customLimeHeight == null) customLimeHeight = result.customLimeHeight
                result.customLimeHeight = customLimeHeight
                if (ellipSizeSet) {
                    result.ellipSize = ellipSize
                }
                if (fontDynamic == null) fontDynamic = result.fontDynamic
                result.fontDynamic = fontDynamic
                if (fontFamilySet) {
                    result.fontFamily = fontFamily
                }
                if (fontWeightSet) {
                    result.fontWeight = fontWeight
                }
                // The same read-back-or-replace pattern applies to every non-nullable field that
                // is not a constructor parameter.
                if (letterSpacing == null) letterSpacing = result.letterSpacing
                result.letterSpacing = letterSpacing
                if (lineHeight == null) lineHeight = result.lineHeight
                result.lineHeight = lineHeight
                if (lineSpacing == null) lineSpacing = result.lineSpacing
                result.lineSpacing = lineSpacing
                if (maxLines == null) maxLines = result.maxLines
                result.maxLines = maxLines
                if (textColor == null) textColor = result.textColor
                result.textColor = textColor
                if (textColorDark == null) textColorDark = result.textColorDark
                result.textColorDark = textColorDark
                if (textContent == null) textContent = result.textContent
                result.textContent = textContent
                if (textCopyEnable == null) textCopyEnable = result.textCopyEnable
                result.textCopyEnable = textCopyEnable
                if (textDecorationSet) {
                    result.textDecoration = textDecoration
                }
                if (textSize == null) textSize = result.textSize
                result.textSize = textSize
                if (textStyleSet) {
                    result.textStyle = textStyle
                }
                if (tokenTypeSet) {
                    result.tokenType = tokenType
                }
                if (verticalAlignmentSet) {
                    result.verticalAlignment = verticalAlignment
                }
                if (backgroundColor == null) backgroundColor = result.backgroundColor
                result.backgroundColor = backgroundColor
                if (borderColor == null) borderColor = result.borderColor
                result.borderColor = borderColor
                // corners is replaced as a whole list, not merged with the default list.
                if (corners == null) corners = result.corners
                result.corners = corners
                if (darkBackgroundColor == null) darkBackgroundColor = result.darkBackgroundColor
                result.darkBackgroundColor = darkBackgroundColor
                if (darkBorderColor == null) darkBorderColor = result.darkBorderColor
                result.darkBorderColor = darkBorderColor
                if (gradientSet) {
                    result.gradient = gradient
                }
                if (radius == null) radius = result.radius
                result.radius = radius
                if (strokeWidth == null) strokeWidth = result.strokeWidth
                result.strokeWidth = strokeWidth
                if (visibility == null) visibility = result.visibility
                result.visibility = visibility
                // The object returned here has had every field assigned from the JSON or its own
                // default.
                return result
            } else {
                // Reflectively invoke the synthetic defaults constructor, passing the mask of
                // explicitly set parameters so that the missing ones take their defaults.
                constructorRef ?: ButtonAttributes::class.java.getDeclaredConstructor(StateColor::class.java,
                        StateColor::class.java, StateColor::class.java, Boolean::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The mask is passed unchanged, so each set bit tells the constructor to use its
            // default for that position and to ignore the null or false value passed there. For
            // 0xfffffff6, pressed and disabled take defaults. The final null fills the marker
            // parameter, and the elvis assignments below keep a default whenever a key was absent.
            val newInstance = constructorRef!!.newInstance(normalStateColor, pressedStateColor, disabledStateColor, enable, mask0, null).also {
                if (alignmentSet) {
                    it.alignment = alignment
                }
                // The elvis operator here does the same job as the two-line read-back in the
                // direct branch.
                it.customLimeHeight = customLimeHeight ?: it.customLimeHeight
                if (ellipSizeSet) {
                    it.ellipSize = ellipSize
                }
                it.fontDynamic = fontDynamic ?: it.fontDynamic
                if (fontFamilySet) {
                    it.fontFamily = fontFamily
                }
                if (fontWeightSet) {
                    it.fontWeight = fontWeight
                }
                it.letterSpacing = letterSpacing ?: it.letterSpacing
                it.lineHeight = lineHeight ?: it.lineHeight
                it.lineSpacing = lineSpacing ?: it.lineSpacing
                it.maxLines = maxLines ?: it.maxLines
                it.textColor = textColor ?: it.textColor
                it.textColorDark = textColorDark ?: it.textColorDark
                it.textContent = textContent ?: it.textContent
                it.textCopyEnable = textCopyEnable ?: it.textCopyEnable
                if (textDecorationSet) {
                    it.textDecoration = textDecoration
                }
                it.textSize = textSize ?: it.textSize
                if (textStyleSet) {
                    it.textStyle = textStyle
                }
                if (tokenTypeSet) {
                    it.tokenType = tokenType
                }
                if (verticalAlignmentSet) {
                    it.verticalAlignment = verticalAlignment
                }
                it.backgroundColor = backgroundColor ?: it.backgroundColor
                it.borderColor = borderColor ?: it.borderColor
                it.corners = corners ?: it.corners
                it.darkBackgroundColor = darkBackgroundColor ?: it.darkBackgroundColor
                it.darkBorderColor = darkBorderColor ?: it.darkBorderColor
                if (gradientSet) {
                    it.gradient = gradient
                }
                it.radius = radius ?: it.radius
                it.strokeWidth = strokeWidth ?: it.strokeWidth
                it.visibility = visibility ?: it.visibility
            }
            // Any failure of the reflective call, such as a missing constructor or an exception
            // inside it, propagates out of fromJson.
            return newInstance
            }
        }
    }

    @Volatile
    private var constructorRef: Constructor<ButtonAttributes>? = null

    /**
     * Writes one JSON object holding all 32 keys, always in the same order as options, whatever
     * the field values are.
     */
    override fun toJson(writer: JsonWriter, value_: ButtonAttributes?) {
        // When PatchProxy handles the call, nothing is written, so the writer is left exactly as
        // the caller passed it.
        if (PatchProxy.proxyVoid2Para(writer,value_,this,ButtonAttributesJsonAdapter::class.java,58576)){
            return
        }
        // This adapter does not accept a null object. A caller that needs to write null has to
        // wrap the adapter with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every beginObject must be paired with the endObject at the end; an exception from any
        // field adapter in between leaves the object unclosed on the writer.
        writer.beginObject()
        writer.name("normal")
        stateColorAdapter.toJson(writer, value_.normalStateColor)
        writer.name("pressed")
        stateColorAdapter.toJson(writer, value_.pressedStateColor)
        writer.name("disabled")
        stateColorAdapter.toJson(writer, value_.disabledStateColor)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enable)
        // The nullable fields go through adapters declared nullable, so a null property is written
        // as a JSON null instead of being left out.
        writer.name("alignment")
        nullableStringAdapter.toJson(writer, value_.alignment)
        writer.name("custom_line_height_on")
        booleanAdapter.toJson(writer, value_.customLimeHeight)
        writer.name("ellip_size")
        nullableStringAdapter.toJson(writer, value_.ellipSize)
        writer.name("font_dynamic")
        booleanAdapter.toJson(writer, value_.fontDynamic)
        writer.name("font_family")
        nullableStringAdapter.toJson(writer, value_.fontFamily)
        writer.name("font_weight")
        nullableStringAdapter.toJson(writer, value_.fontWeight)
        writer.name("letter_spacing")
        floatAdapter.toJson(writer, value_.letterSpacing)
        writer.name("line_height")
        intAdapter.toJson(writer, value_.lineHeight)
        writer.name("line_spacing")
        floatAdapter.toJson(writer, value_.lineSpacing)
        writer.name("max_lines")
        intAdapter.toJson(writer, value_.maxLines)
        writer.name("text_color")
        stringAdapter.toJson(writer, value_.textColor)
        writer.name("text_color_dark")
        stringAdapter.toJson(writer, value_.textColorDark)
        writer.name("text_content")
        stringAdapter.toJson(writer, value_.textContent)
        writer.name("text_copy_enable")
        booleanAdapter.toJson(writer, value_.textCopyEnable)
        writer.name("text_decoration")
        nullableStringAdapter.toJson(writer, value_.textDecoration)
        writer.name("text_size")
        floatAdapter.toJson(writer, value_.textSize)
        writer.name("text_style")
        nullableStringAdapter.toJson(writer, value_.textStyle)
        writer.name("token_type")
        nullableStringAdapter.toJson(writer, value_.tokenType)
        writer.name("vertical_alignment")
        nullableStringAdapter.toJson(writer, value_.verticalAlignment)
        writer.name("background_color")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("border_color")
        stringAdapter.toJson(writer, value_.borderColor)
        // The list is written as a JSON array through the parameterized adapter, element by
        // element.
        writer.name("corners")
        listOfStringAdapter.toJson(writer, value_.corners)
        writer.name("background_color_dark")
        stringAdapter.toJson(writer, value_.darkBackgroundColor)
        writer.name("border_color_dark")
        stringAdapter.toJson(writer, value_.darkBorderColor)
        // Uses the key gradient_color for the property gradient, matching options so that the
        // value reads back into the same property.
        writer.name("gradient_color")
        nullableGradientAdapter.toJson(writer, value_.gradient)
        writer.name("radius")
        dimensionAdapter.toJson(writer, value_.radius)
        // strokeWidth is written under border_width, the same key fromJson maps back to
        // strokeWidth.
        writer.name("border_width")
        dimensionAdapter.toJson(writer, value_.strokeWidth)
        writer.name("visibility")
        viewVisibilityAdapter.toJson(writer, value_.visibility)
        // Closes the object opened at the start of the method, after the last of the 32 values.
        writer.endObject()
    }
}
