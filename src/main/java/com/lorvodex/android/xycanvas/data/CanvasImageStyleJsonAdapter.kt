/*
 * Converts CanvasImageStyle to and from a JSON object with Moshi. fromJson matches keys against a
 * fixed options table and parses each value with one of five shared delegate adapters. It also
 * keeps a bit mask of which optional properties appeared. It then builds the object through the
 * primary constructor, or through Kotlin's synthetic default-argument constructor, which it finds
 * once by reflection and caches. toJson writes all nine properties back under the same keys, and
 * both methods first ask PatchProxy and return its outcome when it takes the call.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

@Suppress(
    "ArrayInDataClass",
    "RedundantVisibilityModifier",
    "RemoveExplicitTypeArguments",
    "SpellCheckingInspection",
    "UNCHECKED_CAST",
    "UNUSED_PARAMETER"
)
public open class CanvasImageStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CanvasImageStyle>() {
    /**
     * selectName returns a name's index in this list, so the order must match the when branches in
     * fromJson: 0 is type and 8 is visibility.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content", "url",
        "image_width", "image_height", "margin_left", "margin_right", "align", "visibility")

    /**
     * One adapter shared by type, content and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    /**
     * Shared by image_width and image_height.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "imageWidth")

    /**
     * Shared by both margins.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "marginLeft")

    private val imageSpanAlignAdapter: JsonAdapter<ImageSpanAlign> =
        moshi.adapter(ImageSpanAlign::class.java, emptySet(), "align")

    private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> =
        moshi.adapter(ViewVisibility::class.java, emptySet(), "visibility")

    /**
     * Filled the first time a parse lacks some optional key, then reused. If two threads race,
     * both look it up and either result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<CanvasImageStyle>? = null

    override fun toString(): String {
        // A capacity of 38 is exactly the length of the result: 21 characters for the prefix, 16
        // for the class name and 1 for the closing parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("CanvasImageStyle").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CanvasImageStyle {
        // When the proxy reports the call as supported, its result is returned and the parsing
        // below is skipped.
        PatchProxy.proxy1Para(reader, this, CanvasImageStyleJsonAdapter::class.java, 58608)
            .takeIf { it.isSupported }?.let{ return it.result as CanvasImageStyle }
        var type: String? = null
        var content: String? = null
        var imageUrl: String? = null
        // The numeric locals start at zero to match the class defaults, but the synthetic
        // constructor ignores them when their mask bit is still set.
        var imageWidth: Float? = 0.toFloat()
        var imageHeight: Float? = 0.toFloat()
        var marginLeft: Int? = 0
        var marginRight: Int? = 0
        var align: ImageSpanAlign? = null
        var visibility: ViewVisibility? = null
        // Bit i, for i from 1 to 8, is cleared when the property at constructor position i is
        // read. Bit 0 stands for type, which has no default, and is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the options table are dropped along with their values, so extra
                    // JSON fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for any known key throws at once and never falls back to a
                // default.
                0 -> type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> {
                    content = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("content", "content", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("imageUrl", "url", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    imageWidth = floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("imageWidth", "image_width", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    imageHeight = floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("imageHeight", "image_height", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    marginLeft = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("marginLeft", "margin_left", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    marginRight = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("marginRight", "margin_right", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    align = imageSpanAlignAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("align", "align", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    visibility = viewVisibilityAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("visibility", "visibility", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
            }
        }
        reader.endObject()
        // All optional properties were present: call the primary constructor directly
        return if (mask0 == 0xfffffe01.toInt()) {
            // A missing type fails here as missingProperty, which is a different error from the
            // explicit-null case above.
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }

            // The casts and !! cannot fail here, because every optional local was assigned a
            // non-null adapter result.
            CanvasImageStyle(
                type = type,
                content = content as String,
                imageUrl = imageUrl as String,
                imageWidth = imageWidth!!,
                imageHeight = imageHeight!!,
                marginLeft = marginLeft!!,
                marginRight = marginRight!!,
                align = align as ImageSpanAlign,
                visibility = visibility as ViewVisibility
            )
        } else {
            // The synthetic constructor takes the nine properties, then an Int mask and a
            // DefaultConstructorMarker.
            val localConstructor: Constructor<CanvasImageStyle> = this.constructorRef ?:
                    CanvasImageStyle::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Float::class.java, Float::class.java,
                        Int::class.java, Int::class.java, ImageSpanAlign::class.java,
                        ViewVisibility::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }

            // Each set mask bit makes the constructor use the declared default at that position,
            // so the null or zero locals passed there are discarded. With mask 0xfffffffb, the
            // read url is kept, align falls back to CENTER and both margins to 0.
            localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                content,
                imageUrl,
                imageWidth,
                imageHeight,
                marginLeft,
                marginRight,
                align,
                visibility,
                mask0,
                null
            ) as CanvasImageStyle
        }
    }

    override fun toJson(writer: JsonWriter, value_: CanvasImageStyle?) {
        // A true return means the proxy handled the write, so nothing is written here.
        if (PatchProxy.proxyVoid2Para(writer, value_, this,
            CanvasImageStyleJsonAdapter::class.java, 58619)) {
            return
        }
        // A null value is rejected instead of being written as JSON null; wrapping this adapter
        // with nullSafe() is how nulls are allowed.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaults included, under the same keys the options table
        // lists. Reading this output back with fromJson therefore finds all nine keys and takes
        // the direct-constructor path.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("url")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("image_width")
        floatAdapter.toJson(writer, value_.imageWidth)
        writer.name("image_height")
        floatAdapter.toJson(writer, value_.imageHeight)
        writer.name("margin_left")
        intAdapter.toJson(writer, value_.marginLeft)
        writer.name("margin_right")
        intAdapter.toJson(writer, value_.marginRight)
        writer.name("align")
        imageSpanAlignAdapter.toJson(writer, value_.align)
        writer.name("visibility")
        viewVisibilityAdapter.toJson(writer, value_.visibility)
        writer.endObject()
    }
}
