/*
 * Turns JSON objects into TextAttributes and back with Moshi, keyed by snake_case names. Reading
 * first gathers every recognised key into locals. It clears one bit of an int mask for each of the
 * first 19 keys, which map to constructor parameters. If the mask shows all 19 were seen, the
 * constructor is called directly; otherwise a cached default-argument constructor is found by
 * reflection and called. The last nine keys map to mutable properties and are assigned after
 * construction. Writing emits all 28 keys in a fixed order.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here, to resolve the nine delegate adapters once; the adapter
 * keeps no reference to it afterwards.
 */
@Suppress("UNCHECKED_CAST")
class TextAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<TextAttributes>() {
    /**
     * selectName returns the position of a key in this list, so indices 0–27 must stay in the same
     * order as the branches in fromJson; 0–18 are constructor parameters and 19–27 are properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text_content", "text_color", "text_color_dark", "text_size",
        "ellip_size", "max_lines", "alignment", "vertical_alignment", "text_style", "font_weight", "line_height",
        "letter_spacing", "text_copy_enable", "text_decoration", "line_spacing", "font_family", "custom_line_height_on",
        "font_dynamic", "token_type", "background_color", "border_color", "corners", "background_color_dark",
        "border_color_dark", "gradient_color", "radius", "border_width", "visibility")

    /**
     * Shared by every String key where JSON null is rejected: the three text colors,
     * background_color, border_color and their dark variants; the last argument only labels the
     * lookup in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "textContent")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(),
        "textSize")

    /**
     * Used for the optional String keys, whose JSON null is stored as null rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "ellipSize")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "maxLines")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "textCopyEnable")

    /**
     * Built from a parameterized List<String> type so that Moshi resolves a collection adapter
     * with a String element adapter for corners.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(
        MutableList::class.java, String::class.java), emptySet(), "corners")

    private val nullableGradientAdapter: JsonAdapter<Gradient?> = moshi.adapter<Gradient?>(Gradient::class.java,
        emptySet(), "gradient")

    /**
     * Shared by radius and border_width, which both hold a Dimension.
     */
    private val dimensionAdapter: JsonAdapter<Dimension> = moshi.adapter<Dimension>(Dimension::class.java, emptySet(),
        "radius")

    private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> = moshi.adapter<ViewVisibility>(ViewVisibility::class.java,
        emptySet(), "visibility")

    @Volatile
    private var constructorRef: Constructor<TextAttributes>? = null

    /**
     * Returns the fixed text "GeneratedJsonAdapter(TextAttributes)"; 36 is the initial capacity of
     * the builder.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TextAttributes").append(')')
    }

    override fun fromJson(reader: JsonReader): TextAttributes {
        // PatchProxy is consulted before any reading; when its result reports isSupported, that
        // result is returned and the reader is left untouched by this method.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, TextAttributesJsonAdapter::class.java, 61486)
        if (result.isSupported) {
            return result.result as TextAttributes
        }
        // Required String parameters start as null, but the primitive parameters start at 0, 0f or
        // false. When they are absent, these placeholders are passed to the reflective
        // constructor, because a primitive slot cannot be filled with null.
        var textContent:String? = null
        var textColor:String? = null
        var textColorDark:String? = null
        var textSize:Float? = 0f
        var ellipSize:String? = null
        var maxLines:Int? = 0
        var alignment:String? = null
        var verticalAlignment:String? = null
        var textStyle:String? = null
        var fontWeight:String? = null
        var lineHeight:Int? = 0
        var letterSpacing:Float? = 0f
        var textCopyEnable:Boolean? = false
        var textDecoration:String? = null
        var lineSpacing:Float? = 0f
        var fontFamily:String? = null
        var customLimeHeight:Boolean? = false
        var fontDynamic:Boolean? = false
        var tokenType:String? = null
        var backgroundColor:String? = null
        var borderColor:String? = null
        var corners:List<String>? = null
        var darkBackgroundColor:String? = null
        var darkBorderColor:String? = null
        var gradient:Gradient? = null
        // Needed because null is a legal gradient value, so gradient == null cannot tell an
        // explicit JSON null apart from an absent key.
        var gradientSet = false
        var radius:Dimension? = null
        var strokeWidth:Dimension? = null
        var visibility:ViewVisibility? = null
        // Each cleared bit marks a constructor parameter that was present in the JSON.
        var mask = -0x1

        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside options yields -1 and its name and value are skipped. A repeated key
            // is read again: the later value wins, and clearing an already cleared bit changes
            // nothing.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                    reader.skipValue() }
                // Explicit JSON null for a required key throws immediately through
                // Util.unexpectedNull, naming both the Kotlin parameter and the JSON key.
                // 0xfffffffe clears bit 0, marking textContent as supplied.
                0 -> {
                    textContent = stringAdapter.fromJson(reader)
                    if (textContent == null) throw Util.unexpectedNull("textContent", "text_content", reader)
                    mask = mask and 0xfffffffe.toInt()

                }
                1 -> {
                    textColor = stringAdapter.fromJson(reader)
                    if (textColor == null) throw Util.unexpectedNull("textColor", "text_color", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    textColorDark = stringAdapter.fromJson(reader)
                    if (textColorDark == null) throw Util.unexpectedNull("textColorDark", "text_color_dark", reader)
                    mask = mask and 0xfffffffb.toInt()

                }
                3 -> {
                    textSize = floatAdapter.fromJson(reader)
                    if (textSize == null) throw Util.unexpectedNull("textSize", "text_size", reader)
                    mask = mask and 0xfffffff7.toInt()

                }
                // Optional keys still clear their bit even when the value is null, so an explicit
                // null overrides the constructor default; 0xffffffef clears bit 4.
                4 -> {
                    ellipSize = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffeF.toInt()

                }
                5 -> {
                    maxLines = intAdapter.fromJson(reader)
                    if (maxLines == null) throw Util.unexpectedNull("maxLines", "max_lines", reader)
                    mask = mask and 0xffffffdF.toInt()

                }
                6 -> {
                    alignment = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbF.toInt()

                }
                7 -> {
                    verticalAlignment = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7F.toInt()

                }
                8 -> {
                    textStyle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()

                }
                9 -> {
                    fontWeight = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()

                }
                // Each case clears the bit equal to its option index, here bit 10 (0x400), so bit
                // positions line up with parameter order in the constructor.
                10 -> {
                    lineHeight = intAdapter.fromJson(reader)
                    if (lineHeight == null) throw Util.unexpectedNull("lineHeight", "line_height", reader)
                    mask = mask and 0xffffFbFf.toInt()

                }
                11 -> {
                    letterSpacing = floatAdapter.fromJson(reader)
                    if (letterSpacing == null) throw Util.unexpectedNull("letterSpacing", "letter_spacing", reader)
                    mask = mask and 0xfffff7ff.toInt()

                }
                12 -> {
                    textCopyEnable = booleanAdapter.fromJson(reader)
                    if (textCopyEnable == null) throw Util.unexpectedNull("textCopyEnable", "text_copy_enable", reader)
                    mask = mask and 0xffffeFff.toInt()

                }
                13 -> {
                    textDecoration = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()

                }
                14 -> {
                    lineSpacing = floatAdapter.fromJson(reader)
                    if (lineSpacing == null) throw Util.unexpectedNull("lineSpacing", "line_spacing", reader)
                    mask = mask and 0xffffbfff.toInt()

                }
                15 -> {
                    fontFamily = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff7fff.toInt()

                }
                // The JSON key custom_line_height_on fills the parameter spelled customLimeHeight,
                // which is the name used in the null error.
                16 -> {
                    customLimeHeight = booleanAdapter.fromJson(reader)
                    if (customLimeHeight == null) throw Util.unexpectedNull("customLimeHeight", "custom_line_height_on", reader)
                    mask = mask and 0xfffeffff.toInt()

                }
                17 -> {
                    fontDynamic = booleanAdapter.fromJson(reader)
                    if (fontDynamic == null) throw Util.unexpectedNull("fontDynamic", "font_dynamic", reader)
                    mask = mask and 0xfffdffff.toInt()

                }
                // tokenType owns bit 18, the highest mask bit; 19 bits in all are used.
                18 -> {
                    tokenType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffbffff.toInt()

                }
                // Indices 19–27 set properties rather than constructor parameters, so they clear
                // no bits; an explicit null for any of them except gradient_color throws.
                19 -> backgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor", "background_color", reader)
                20 -> borderColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("borderColor", "border_color", reader)
                21 -> corners = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("corners", "corners", reader)
                22 -> darkBackgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("darkBackgroundColor", "background_color_dark", reader)
                23 -> darkBorderColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("darkBorderColor", "border_color_dark", reader)
                // Explicit null is accepted here and recorded through gradientSet, so it can clear
                // a gradient value the constructor set.
                24 -> { gradient = nullableGradientAdapter.fromJson(reader)
                    gradientSet = true }
                25 -> radius = dimensionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius", "radius", reader)
                26 -> strokeWidth = dimensionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeWidth", "border_width", reader)
                27 -> visibility = viewVisibilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility", "visibility", reader)
            }
        }
        reader.endObject()

        // If all 19 parameter keys arrive, bits 0–18 are cleared, leaving 0xFFF80000, which is
        // -0x80000. If only max_lines is missing, bit 5 stays set: 0xFFF80020 fails the test and
        // the reflective path runs. On the direct path every !! is covered, because each required
        // key either was read or threw.
        val localResult = if (mask == -0x00080000) {
            TextAttributes(
                textContent = textContent!!,
                textColor = textColor!!,
                textColorDark = textColorDark!!,
                textSize = textSize!!,
                ellipSize = ellipSize,
                maxLines = maxLines!!,
                alignment = alignment,
                verticalAlignment = verticalAlignment,
                textStyle = textStyle,
                fontWeight = fontWeight,
                lineHeight = lineHeight!!,
                letterSpacing = letterSpacing!!,
                textCopyEnable = textCopyEnable!!,
                textDecoration = textDecoration,
                lineSpacing = lineSpacing!!,
                fontFamily = fontFamily,
                customLimeHeight = customLimeHeight!!,
                fontDynamic = fontDynamic!!,
                tokenType = tokenType
            )
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The signature is the 19 parameter types, then an int for the mask, then Moshi's
                // marker type. It must match the parameter order of TextAttributes exactly, or
                // getDeclaredConstructor throws NoSuchMethodException.
                constructorRef = TextAttributes::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, Float::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, Float::class.javaPrimitiveType, String::class.java,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // The mask tells the constructor which arguments to replace with their Kotlin
            // defaults. A set bit means absent, so the null or placeholder passed in that slot is
            // ignored; the final null fills the marker slot.
            constructorRef.newInstance(
                textContent, textColor, textColorDark, textSize, ellipSize,
                maxLines, alignment, verticalAlignment, textStyle,
                fontWeight, lineHeight, letterSpacing, textCopyEnable,
                textDecoration, lineSpacing, fontFamily, customLimeHeight,
                fontDynamic, tokenType, mask, null)
        }
        // Each property is overwritten only when its key carried a value; otherwise the value
        // chosen by the constructor remains.
        localResult.backgroundColor = backgroundColor ?: localResult.backgroundColor
        localResult.borderColor = borderColor ?: localResult.borderColor
        localResult.corners = corners ?: localResult.corners
        localResult.darkBackgroundColor = darkBackgroundColor ?: localResult.darkBackgroundColor
        localResult.darkBorderColor = darkBorderColor ?: localResult.darkBorderColor
        // Unlike the elvis assignments above, this one also writes null, but only when
        // gradient_color appeared in the input.
        if (gradientSet) { localResult.gradient = gradient }
        localResult.radius = radius ?: localResult.radius
        localResult.strokeWidth = strokeWidth ?: localResult.strokeWidth
        localResult.visibility = visibility ?: localResult.visibility
        return localResult
    }

    /**
     * Keys are written in the same order as options, so each property read by fromJson is written
     * back under the same name.
     */
    override fun toJson(writer: JsonWriter, value_: TextAttributes?) {
        // As in fromJson, a supported PatchProxy result ends the call before anything is written.
        if (PatchProxy.proxyVoid2Para(writer, value_, this, TextAttributesJsonAdapter::class.java, 61505)) {
            return
        }
        // A null value is rejected here rather than written as JSON null; callers wanting null
        // output must wrap the adapter with nullSafe, as the message states.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("text_content")
        stringAdapter.toJson(writer, value.textContent)
        writer.name("text_color")
        stringAdapter.toJson(writer, value.textColor)
        writer.name("text_color_dark")
        stringAdapter.toJson(writer, value.textColorDark)
        writer.name("text_size")
        floatAdapter.toJson(writer, value.textSize)
        writer.name("ellip_size")
        nullableStringAdapter.toJson(writer, value.ellipSize)
        writer.name("max_lines")
        intAdapter.toJson(writer, value.maxLines)
        writer.name("alignment")
        nullableStringAdapter.toJson(writer, value.alignment)
        writer.name("vertical_alignment")
        nullableStringAdapter.toJson(writer, value.verticalAlignment)
        writer.name("text_style")
        nullableStringAdapter.toJson(writer, value.textStyle)
        writer.name("font_weight")
        nullableStringAdapter.toJson(writer, value.fontWeight)
        writer.name("line_height")
        intAdapter.toJson(writer, value.lineHeight)
        writer.name("letter_spacing")
        floatAdapter.toJson(writer, value.letterSpacing)
        writer.name("text_copy_enable")
        booleanAdapter.toJson(writer, value.textCopyEnable)
        writer.name("text_decoration")
        nullableStringAdapter.toJson(writer, value.textDecoration)
        writer.name("line_spacing")
        floatAdapter.toJson(writer, value.lineSpacing)
        writer.name("font_family")
        nullableStringAdapter.toJson(writer, value.fontFamily)
        writer.name("custom_line_height_on")
        booleanAdapter.toJson(writer, value.customLimeHeight)
        writer.name("font_dynamic")
        booleanAdapter.toJson(writer, value.fontDynamic)
        writer.name("token_type")
        nullableStringAdapter.toJson(writer, value.tokenType)
        // The nine property values are written after the constructor values, under the same keys
        // fromJson assigns after construction.
        writer.name("background_color")
        stringAdapter.toJson(writer, value.backgroundColor)
        writer.name("border_color")
        stringAdapter.toJson(writer, value.borderColor)
        writer.name("corners")
        listOfStringAdapter.toJson(writer, value.corners)
        writer.name("background_color_dark")
        stringAdapter.toJson(writer, value.darkBackgroundColor)
        writer.name("border_color_dark")
        stringAdapter.toJson(writer, value.darkBorderColor)
        // The property gradient is written under gradient_color through the nullable adapter, so a
        // null gradient is passed on to the writer rather than rejected.
        writer.name("gradient_color")
        nullableGradientAdapter.toJson(writer, value.gradient)
        writer.name("radius")
        dimensionAdapter.toJson(writer, value.radius)
        writer.name("border_width")
        dimensionAdapter.toJson(writer, value.strokeWidth)
        writer.name("visibility")
        viewVisibilityAdapter.toJson(writer, value.visibility)
        // Closes the object opened above; every key has been written exactly once.
        writer.endObject()
    }
}
