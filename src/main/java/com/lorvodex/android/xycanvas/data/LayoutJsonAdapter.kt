/*
 * Converts Layout values to and from JSON objects with snake_case keys, using Moshi. The
 * constructor fetches one delegate adapter per property type from Moshi and keeps it in a field.
 * fromJson reads the object key by key, matches each name against options by index, stores the
 * value in a local variable and clears that index's bit in a 32-bit mask. When the object ends,
 * the mask chooses between calling Layout's constructor directly and using a constructor found by
 * reflection, which is cached in constructorRef. toJson writes all 29 keys back in the same order,
 * and both directions first ask PatchProxy whether to return early.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

/**
 * One instance can serve many reads and writes: the delegate adapters are fixed at construction,
 * and the only mutable state is the lazily cached constructor.
 */
class LayoutJsonAdapter(moshi: Moshi) : JsonAdapter<Layout>() {

    /**
     * The position of each name here is the index that selectName returns, and it is also the bit
     * cleared in mask0, so inserting or reordering a key shifts every case and bit in fromJson.
     * Example: "flex_wrap" sits at index 15, so reading it clears bit 15, the value 32768.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("layout_width",
                "layout_height",
                "max_width",
                "max_height",
                "min_width",
                "min_height",
                "margin_left",
                "margin_right",
                "margin_top",
                "margin_bottom",
                "padding_left",
                "padding_right",
                "padding_top",
                "padding_bottom",
                "flex_direction",
                "flex_wrap",
                "justify_content",
                "align_items",
                "align_content",
                "flex_grow",
                "flex_shrink",
                "flex_basis",
                "align_self",
                "position_type",
                "position_left",
                "position_right",
                "position_top",
                "position_bottom",
                "aspect_ratio")

    /**
     * Used only for layout_width and layout_height, whose null results fromJson turns into errors;
     * the last argument names the property when Moshi reports that no adapter can be found.
     */
    private val dimensionAdapter: JsonAdapter<Dimension> =
        moshi.adapter(Dimension::class.java, emptySet(), "layoutWidth")

    /**
     * Uses the same Dimension lookup as dimensionAdapter, but its results may be null, so a JSON
     * null for max_width, margins, padding, flex_basis or positions is kept as null.
     */
    private val nullableDimensionAdapter: JsonAdapter<Dimension?> =
        moshi.adapter(Dimension::class.java, emptySet(),
          "maxWidth"
         )

    /**
     * This adapter and the enum adapters below it each serve exactly one key, and a JSON null read
     * through them becomes a null property.
     */
    private val nullableFlexDirectionAdapter: JsonAdapter<FlexDirection?> =
        moshi.adapter(FlexDirection::class.java, emptySet(),
                "flexDirection"
                )

    private val nullableFlexWrapAdapter: JsonAdapter<FlexWrap?> =
        moshi.adapter(FlexWrap::class.java, emptySet(),
                "flexWrap"
                )

    private val nullableFlexJustifyContentAdapter: JsonAdapter<FlexJustifyContent?> =
        moshi.adapter(FlexJustifyContent::class.java,
          emptySet(),
         "justifyContent"
         )

    private val nullableFlexAlignItemsAdapter: JsonAdapter<FlexAlignItems?> =
        moshi.adapter(FlexAlignItems::class.java,
          emptySet(),
        "alignItems"
         )

    private val nullableFlexAlignContentAdapter: JsonAdapter<FlexAlignContent?> =
        moshi.adapter(FlexAlignContent::class.java,
          emptySet(),
        "alignContent"
         )

    /**
     * Looked up with the primitive float type and shared by flex_grow, flex_shrink and
     * aspect_ratio; a null result for any of them makes fromJson throw through
     * Util.unexpectedNull.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "flexGrow")

    private val nullableFlexAlignSelfAdapter: JsonAdapter<FlexAlignSelf?> =
        moshi.adapter(FlexAlignSelf::class.java,
          emptySet(),
         "alignSelf"
        )

    private val nullableFlexPositionTypeAdapter: JsonAdapter<FlexPositionType?> =
        moshi.adapter(FlexPositionType::class.java,
          emptySet(),
          "positionType"
          )

    @Volatile
    private var constructorRef: Constructor<Layout>? = null

    /**
     * The initial capacity of 28 matches the result exactly: 21 characters for
     * "GeneratedJsonAdapter(", 6 for "Layout" and 1 for ")".
     */
    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("Layout").append(')')
        }

    /**
     * Expects the reader to be at the start of a JSON object and leaves it just after the matching
     * end. Unknown keys are skipped, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): Layout {
        // When PatchProxy reports the call as supported, its result is cast to Layout and
        // returned, and none of the parsing below runs.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, LayoutJsonAdapter::class.java, 59597)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Layout
        }
        // These zeros are only what gets passed when a key is missing; in that case the key's mask
        // bit is still set, so the reflective constructor receives them together with that bit.
        var flexGrow0: Float = 0.0f
        var flexShrink0: Float = 0.0f
        var aspectRatio: Float = 0.0f
        // Starts with all 32 bits set, and each matched key clears its own bit. Bits 29 to 31 are
        // never cleared, so the value can equal -536870912 only if all 29 keys were seen.
        var mask0 = -1

        reader.beginObject()
        var layoutWidth: Dimension? = null
        var layoutHeight: Dimension? = null
        var maxWidth0: Dimension? = null
        var maxHeight0: Dimension? = null
        var minWidth0: Dimension? = null
        var minHeight0: Dimension? = null
        var marginLeft0: Dimension? = null
        var marginRight0: Dimension? = null
        var marginTop0: Dimension? = null
        var marginBottom0: Dimension? = null
        var paddingLeft0: Dimension? = null
        var paddingRight0: Dimension? = null
        var paddingTop0: Dimension? = null
        var paddingBottom0: Dimension? = null
        var flexDirection0: FlexDirection? = null
        var flexWrap0: FlexWrap? = null
        var justifyContent0: FlexJustifyContent? = null
        var alignItems0: FlexAlignItems? = null
        var alignContent0: FlexAlignContent? = null
        var flexBasis0: Dimension? = null
        var alignSelf0: FlexAlignSelf? = null
        var positionType0: FlexPositionType? = null
        var positionLeft0: Dimension? = null
        var positionRight0: Dimension? = null
        var positionTop0: Dimension? = null
        var positionBottom0: Dimension? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for names outside options, so the name and its whole
                    // value, including any nested object or array, are consumed to keep the reader
                    // aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for layout_width fails at once with an error naming both the
                    // property and the JSON key, instead of leaving a null behind.
                    layoutWidth = dimensionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("layoutWidth",
                            "layout_width", reader)
                    // Bit 0 is cleared only after a non-null value has been assigned, which is
                    // what lets the direct constructor call below cast layoutWidth to Dimension.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    layoutHeight = dimensionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("layoutHeight",
                            "layout_height", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // An explicit JSON null still clears bit 2, so the constructor receives null
                    // here and not whatever default the missing-key path would use.
                    maxWidth0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    maxHeight0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    minWidth0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    minHeight0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    marginLeft0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    marginRight0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    marginTop0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    marginBottom0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    paddingLeft0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    paddingRight0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    paddingTop0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    paddingBottom0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    flexDirection0 = nullableFlexDirectionAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    flexWrap0 = nullableFlexWrapAdapter.fromJson(reader)
                    // From bit 15 on, the masks are written as negative literals, each equal to
                    // the inverse of its power of two; -32769 is the inverse of 32768, that is 1
                    // shifted left by 15.
                    mask0 = mask0 and (-32769)
                }
                16 -> {
                    justifyContent0 = nullableFlexJustifyContentAdapter.fromJson(reader)
                    mask0 = mask0 and (-65537)
                }
                17 -> {
                    alignItems0 = nullableFlexAlignItemsAdapter.fromJson(reader)
                    mask0 = mask0 and (-131073)
                }
                18 -> {
                    alignContent0 = nullableFlexAlignContentAdapter.fromJson(reader)
                    mask0 = mask0 and (-262145)
                }
                19 -> {
                    // The float keys behave like layout_width: null is rejected, and only a value
                    // that is actually present clears the key's bit, here bit 19 (524288, inverse
                    // -524289).
                    flexGrow0 = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flexGrow",
                        "flex_grow", reader)
                    mask0 = mask0 and (-524289)
                }
                20 -> {
                    flexShrink0 = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("flexShrink",
                            "flex_shrink", reader)
                    mask0 = mask0 and (-1048577)
                }
                21 -> {
                    flexBasis0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and (-2097153)
                }
                22 -> {
                    alignSelf0 = nullableFlexAlignSelfAdapter.fromJson(reader)
                    mask0 = mask0 and (-4194305)
                }
                23 -> {
                    positionType0 = nullableFlexPositionTypeAdapter.fromJson(reader)
                    mask0 = mask0 and (-8388609)
                }
                24 -> {
                    positionLeft0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and (-16777217)
                }
                25 -> {
                    positionRight0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and (-33554433)
                }
                26 -> {
                    positionTop0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and (-67108865)
                }
                27 -> {
                    positionBottom0 = nullableDimensionAdapter.fromJson(reader)
                    mask0 = mask0 and (-134217729)
                }
                28 -> {
                    aspectRatio = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("aspectRatio",
                            "aspect_ratio", reader)
                    // Bit 28 (268435456) is the highest bit any key uses, which is why the check
                    // below compares against the value with bits 0 to 28 clear.
                    mask0 = mask0 and (-268435457)
                }
            }
        }
        reader.endObject()
        // Example: a JSON object with only layout_width, layout_height and flex_grow clears bits
        // 0, 1 and 19. The mask becomes -1 & ~3 & ~524288 = -524292, which does not equal
        // -536870912, so the read takes the reflective branch.
        if (mask0 == -536870912) {
            // Every key was present, so every local holds a value read from JSON, and the plain
            // constructor is called without reflection.
            return Layout(
                layoutWidth as Dimension,
                layoutHeight as Dimension,
                maxWidth0,
                maxHeight0,
                minWidth0,
                minHeight0,
                marginLeft0,
                marginRight0,
                marginTop0,
                marginBottom0,
                paddingLeft0,
                paddingRight0,
                paddingTop0,
                paddingBottom0,
                flexDirection0,
                flexWrap0,
                justifyContent0,
                alignItems0,
                alignContent0,
                flexGrow0,
                flexShrink0,
                flexBasis0,
                alignSelf0,
                positionType0,
                positionLeft0,
                positionRight0,
                positionTop0,
                positionBottom0,
                aspectRatio)
        } else {
            // The field is read once into a local, so the null check and the later use both see
            // the same reference even if another thread writes the field in between.
            var localConstructorRef: Constructor<Layout>? = this.constructorRef
            if (localConstructorRef == null) {
                // The parameter list is the 29 property types in options order, then an Int for
                // the mask and Moshi's DEFAULT_CONSTRUCTOR_MARKER type. This is the shape of the
                // extra constructor that Kotlin emits for classes with default arguments. If
                // Layout's parameters change, this list and the newInstance arguments must change
                // with them.
                localConstructorRef = Layout::class.java.getDeclaredConstructor(
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    FlexDirection::class.java,
                    FlexWrap::class.java,
                    FlexJustifyContent::class.java,
                    FlexAlignItems::class.java,
                    FlexAlignContent::class.java,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Dimension::class.java,
                    FlexAlignSelf::class.java,
                    FlexPositionType::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Dimension::class.java,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Cached only after a successful lookup; if getDeclaredConstructor throws, the
                // exception propagates and the next read tries the lookup again.
                this.constructorRef = localConstructorRef
            }
            // The mask is passed as-is, so every set bit tells the constructor that the matching
            // argument was absent from the JSON. The final null fills the marker parameter.
            val result: Layout = localConstructorRef.newInstance(layoutWidth,
                layoutHeight,
                maxWidth0,
                maxHeight0,
                minWidth0,
                minHeight0,
                marginLeft0,
                marginRight0,
                marginTop0,
                marginBottom0,
                paddingLeft0,
                paddingRight0,
                paddingTop0,
                 paddingBottom0,
                flexDirection0,
                flexWrap0,
                justifyContent0,
                alignItems0,
                alignContent0,
                flexGrow0,
                flexShrink0,
                flexBasis0,
                alignSelf0,
                positionType0,
                positionLeft0,
                positionRight0,
                positionTop0,
                positionBottom0,
                aspectRatio,
                 mask0,
                null)

            return result
        }
    }

    /**
     * Writes a single JSON object in which every property is named, in the same order as options,
     * so output read back by fromJson clears every bit and takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: Layout?) {
        // A true result from PatchProxy ends the call before anything is written, including the
        // null check below.
        if (PatchProxy.proxyVoid2Para(writer, value_, this, LayoutJsonAdapter::class.java, 59611)) {
            return
        } else if (value_ == null) {
            // A null Layout is rejected instead of being written as JSON null; callers that need
            // to write null must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("layout_width")
            // Both required dimensions go through the non-null adapter, which mirrors fromJson's
            // refusal of null for these two keys.
            dimensionAdapter.toJson(writer, value_.layoutWidth)
            writer.name("layout_height")
            dimensionAdapter.toJson(writer, value_.layoutHeight)
            writer.name("max_width")
            nullableDimensionAdapter.toJson(writer, value_.maxWidth)
            writer.name("max_height")
            nullableDimensionAdapter.toJson(writer, value_.maxHeight)
            writer.name("min_width")
            nullableDimensionAdapter.toJson(writer, value_.minWidth)
            writer.name("min_height")
            nullableDimensionAdapter.toJson(writer, value_.minHeight)
            writer.name("margin_left")
            nullableDimensionAdapter.toJson(writer, value_.marginLeft)
            writer.name("margin_right")
            nullableDimensionAdapter.toJson(writer, value_.marginRight)
            writer.name("margin_top")
            nullableDimensionAdapter.toJson(writer, value_.marginTop)
            writer.name("margin_bottom")
            nullableDimensionAdapter.toJson(writer, value_.marginBottom)
            writer.name("padding_left")
            nullableDimensionAdapter.toJson(writer, value_.paddingLeft)
            writer.name("padding_right")
            nullableDimensionAdapter.toJson(writer, value_.paddingRight)
            writer.name("padding_top")
            nullableDimensionAdapter.toJson(writer, value_.paddingTop)
            writer.name("padding_bottom")
            nullableDimensionAdapter.toJson(writer, value_.paddingBottom)
            writer.name("flex_direction")
            nullableFlexDirectionAdapter.toJson(writer, value_.flexDirection)
            writer.name("flex_wrap")
            nullableFlexWrapAdapter.toJson(writer, value_.flexWrap)
            writer.name("justify_content")
            nullableFlexJustifyContentAdapter.toJson(writer, value_.justifyContent)
            writer.name("align_items")
            nullableFlexAlignItemsAdapter.toJson(writer, value_.alignItems)
            writer.name("align_content")
            nullableFlexAlignContentAdapter.toJson(writer, value_.alignContent)
            writer.name("flex_grow")
            floatAdapter.toJson(writer, value_.flexGrow)
            writer.name("flex_shrink")
            floatAdapter.toJson(writer, value_.flexShrink)
            writer.name("flex_basis")
            nullableDimensionAdapter.toJson(writer, value_.flexBasis)
            writer.name("align_self")
            nullableFlexAlignSelfAdapter.toJson(writer, value_.alignSelf)
            writer.name("position_type")
            nullableFlexPositionTypeAdapter.toJson(writer, value_.positionType)
            writer.name("position_left")
            nullableDimensionAdapter.toJson(writer, value_.positionLeft)
            writer.name("position_right")
            nullableDimensionAdapter.toJson(writer, value_.positionRight)
            writer.name("position_top")
            nullableDimensionAdapter.toJson(writer, value_.positionTop)
            writer.name("position_bottom")
            nullableDimensionAdapter.toJson(writer, value_.positionBottom)
            writer.name("aspect_ratio")
            // aspect_ratio is written last, at index 28; any key added to Layout would need a
            // matching writer.name call here, an entry in options and a case in fromJson.
            floatAdapter.toJson(writer, value_.aspectRatio)
            writer.endObject()
        }
    }
}
