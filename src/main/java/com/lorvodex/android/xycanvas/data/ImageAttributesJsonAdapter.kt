/*
 * Converts ImageAttributes to and from JSON with Moshi. fromJson reads each known key into a local
 * variable and uses a bit mask to track which of the first eight keys appeared. It builds the
 * object through either the full constructor or a cached reflective constructor that fills in
 * defaults. It then assigns the remaining nine keys as properties, keeping the defaults where a
 * key was absent. toJson writes all seventeen keys back in the order of the options table.
 */
package com.lorvodex.android.xycanvas.data

import com.google.gson.JsonObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class ImageAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<ImageAttributes>() {
    /**
     * Key names matched by selectName. The position of each name is its case number in fromJson,
     * so reordering or inserting entries requires renumbering those branches. The first eight are
     * constructor parameters and the rest are mutable properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("src", "src_dark", "fail", "fail_dark", "fade_able",
					"fade_duration", "scale_type", "image_apm_info", "background_color", "border_color", "corners", "background_color_dark",
					"border_color_dark", "gradient_color", "radius", "border_width", "visibility"
		)

    /**
     * Shared by every non-nullable string key. A JSON null read through it makes fromJson throw
     * instead of storing null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"src"
	)

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
			emptySet(), "fadeAble")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
			emptySet(), "fadeDuration")

    /**
     * Used only for scale_type, which may be null in both directions, unlike the keys read through
     * stringAdapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
			emptySet(), "scaleType")

    private val nullableJsonObjectAdapter: JsonAdapter<JsonObject?> =
        moshi.adapter(JsonObject::class.java, emptySet(), "imgApmInfo")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
			emptySet(), "corners"
		)

    /**
     * Nullable because gradient_color is the one property key whose explicit null is kept and
     * applied.
     */
    private val nullableGradientAdapter: JsonAdapter<Gradient?> =
        moshi.adapter(Gradient::class.java, emptySet(), "gradient")

    private val dimensionAdapter: JsonAdapter<Dimension> = moshi.adapter(Dimension::class.java,
			emptySet(), "radius")

    private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> =
        moshi.adapter(ViewVisibility::class.java, emptySet(), "visibility")

    /**
     * Defaults constructor, looked up on the first parse that misses a constructor key and reused
     * afterwards. It is volatile so other threads see the cached value; a concurrent first lookup
     * only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<ImageAttributes>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ImageAttributes").append(')')
    }

    override fun fromJson(reader: JsonReader): ImageAttributes {
        // When the PatchProxy call reports isSupported, its result is returned as is and the
        // reader is not consumed.
        var result = PatchProxy.proxy1Para(reader, this, ImageAttributesJsonAdapter::class.java, 59263)
        if (result.isSupported) {
            return result.result as ImageAttributes
        }
        // Each local stays null until its key is read. Null afterwards means the key was absent,
        // which keeps the default.
        var src: String? = null
        var src_dark: String? = null
        var fail: String? = null
        var fail_dark: String? = null
        // Placeholders only: if their key is missing, the mask bit stays set and the reflective
        // constructor uses the declared default instead of false or zero.
        var fadeAble: Boolean = false
        var fadeDuration: Float = 0.0f
        var scaleType: String? = null
        var imgApmInfo: JsonObject? = null
        var bgColor: String? = null
        var borderColor: String? = null
        var corners: List<String>? = null
        var bgDarkColor: String? = null
        var borderDarkColor: String? = null
        var gradient: com.lorvodex.android.xycanvas.data.Gradient? = null
        // Distinguishes an explicit null for gradient_color, which overwrites the default, from an
        // absent key, which keeps it.
        var hasGradient: Boolean = false
        var dimension: com.lorvodex.android.xycanvas.data.Dimension? = null
        var border: com.lorvodex.android.xycanvas.data.Dimension? = null
        var visibility: com.lorvodex.android.xycanvas.data.ViewVisibility? = null
        // A cleared bit marks a constructor parameter that was present in the JSON
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys must have both the name and the value consumed so the reader is
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    src = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("src", "src", reader)

                    // Bit 0 is src. Branches 1 to 7 clear bits 1 to 7 in constructor parameter
                    // order.
                    mask = mask and 1.inv()
                }

                1 -> {
                    src_dark = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("srcDark", "src_dark", reader)

                    mask = mask and 2.inv()
                }

                2 -> {
                    fail = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fail", "fail", reader)

                    mask = mask and 4.inv()
                }

                3 -> {
                    fail_dark = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("failDark", "fail_dark", reader)

                    mask = mask and 8.inv()
                }

                4 -> {
                    fadeAble = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fadeAble", "fade_able", reader)

                    mask = mask and 16.inv()
                }

                5 -> {
                    fadeDuration = floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fadeDuration", "fade_duration", reader)

                    mask = mask and 32.inv()
                }

                6 -> {
                    scaleType = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, so an explicit null replaces
                    // the constructor default rather than falling back to it.
                    mask = mask and 64.inv()
                }

                7 -> {
                    imgApmInfo = nullableJsonObjectAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }

                // Property keys from here on leave the mask alone; they are applied after
                // construction.
                8 -> bgColor = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("backgroundColor", "background_color", reader)

                9 -> borderColor = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("borderColor", "border_color", reader)

                10 -> corners = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("corners", "corners", reader)

                11 -> bgDarkColor = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("darkBackgroundColor", "background_color_dark", reader)

                12 -> borderDarkColor = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("darkBorderColor", "border_color_dark", reader)

                13 -> {
                    gradient = nullableGradientAdapter.fromJson(reader)
                    hasGradient = true
                }

                14 -> dimension = dimensionAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("radius", "radius", reader)

                15 -> border = dimensionAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("strokeWidth", "border_width", reader)

                16 -> visibility = viewVisibilityAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("visibility", "visibility", reader)

            }
        }
        reader.endObject()
        // True only when all eight constructor keys were seen, because -1 with bits 0 to 7 cleared
        // is 0xffffff00. For example, JSON with only src and fail clears bits 0 and 2, giving
        // 0xfffffffa, so the else branch runs. The !! calls below rely on each string bit being
        // cleared only after a non-null read.
        val localResult: ImageAttributes = if (mask == 0xffffff00.toInt()) {
            ImageAttributes(
				src = src!!, srcDark = src_dark!!, fail = fail!!, failDark = fail_dark!!, fadeAble = fadeAble, fadeDuration = fadeDuration, scaleType = scaleType,
				imgApmInfo = imgApmInfo,
			)
        } else {
            var constructor = constructorRef
            if (constructor == null) {
                // This is the signature of the Kotlin defaults constructor: the eight parameters,
                // then the mask Int and a DefaultConstructorMarker. Boolean and Float must be the
                // primitive classes to match.
                constructor = ImageAttributes::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    String::class.java, JsonObject::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)

                constructorRef = constructor
            }
            // Missing values are passed as null or zero, and their set mask bits make the
            // constructor substitute defaults. The marker argument is always null.
            constructor.newInstance(src, src_dark, fail, fail_dark, fadeAble, fadeDuration, scaleType, imgApmInfo, mask, null)
        }

        val targetObj = localResult
        // The Elvis operator keeps the value set during construction when the key was absent. A
        // key that was present always holds a non-null value here, because the reads above throw
        // on null.
        targetObj.backgroundColor = bgColor ?: targetObj.backgroundColor
        targetObj.borderColor = borderColor ?: targetObj.borderColor
        targetObj.corners = corners ?: targetObj.corners
        targetObj.darkBackgroundColor = bgDarkColor ?: targetObj.darkBackgroundColor
        targetObj.darkBorderColor = borderDarkColor ?: targetObj.darkBorderColor
        if (hasGradient) {
            // Assigned even when gradient is null, since hasGradient shows the key was present.
            targetObj.gradient = gradient
        }
        targetObj.radius = dimension ?: targetObj.radius
        targetObj.strokeWidth = border ?: targetObj.strokeWidth
        targetObj.visibility = visibility ?: targetObj.visibility
        return localResult
    }

    override fun toJson(writer: JsonWriter, value_: ImageAttributes?) {
			// Returns without writing anything when the PatchProxy call reports true.
			if (PatchProxy.proxyVoid2Para(writer, value_, this, ImageAttributesJsonAdapter::class.java, 59270)) {
				return
			}
        // This check runs after the proxy, so null is rejected only when the proxy does not handle
        // the call.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including the property ones, so a round trip through fromJson
        // restores all seventeen fields. scale_type, image_apm_info and gradient_color may be null
        // here.
        writer.beginObject()
        writer.name("src")
        stringAdapter.toJson(writer, value_.src)
        writer.name("src_dark")
        stringAdapter.toJson(writer, value_.srcDark)
        writer.name("fail")
        stringAdapter.toJson(writer, value_.fail)
        writer.name("fail_dark")
        stringAdapter.toJson(writer, value_.failDark)
        writer.name("fade_able")
        booleanAdapter.toJson(writer, value_.fadeAble)
        writer.name("fade_duration")
        floatAdapter.toJson(writer, value_.fadeDuration)
        writer.name("scale_type")
        nullableStringAdapter.toJson(writer, value_.scaleType)
        writer.name("image_apm_info")
        nullableJsonObjectAdapter.toJson(writer, value_.imgApmInfo)
        writer.name("background_color")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("border_color")
        stringAdapter.toJson(writer, value_.borderColor)
        writer.name("corners")
        listOfStringAdapter.toJson(writer, value_.corners)
        writer.name("background_color_dark")
        stringAdapter.toJson(writer, value_.darkBackgroundColor)
        writer.name("border_color_dark")
        stringAdapter.toJson(writer, value_.darkBorderColor)
        writer.name("gradient_color")
        nullableGradientAdapter.toJson(writer, value_.gradient)
        writer.name("radius")
        dimensionAdapter.toJson(writer, value_.radius)
        writer.name("border_width")
        dimensionAdapter.toJson(writer, value_.strokeWidth)
        writer.name("visibility")
        viewVisibilityAdapter.toJson(writer, value_.visibility)
        writer.endObject()
    }
}
