/*
 * Reads and writes LottieAttributes as a JSON object with Moshi, mapping snake_case keys such as
 * repeat_mode and border_width to the class's properties. fromJson walks the object once and
 * matches each key by its index in the options table to a typed delegate adapter. It keeps the
 * eight constructor values in locals and tracks which of them were seen in a bitmask. It then
 * builds the object through either the full constructor or, when any are missing, a reflectively
 * found and cached defaults constructor, and afterwards overwrites the nine mutable properties
 * only for keys that were read. toJson writes all seventeen keys in the same order.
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

internal class LottieAttributesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LottieAttributes>() {
  /**
   * Key order matters: selectName returns the index into this list, and both the when branches and
   * the mask bits in fromJson are keyed by that index, so inserting a key shifts every later
   * branch. gradient_color feeds the gradient property and border_width feeds strokeWidth.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("path", "image_assets_folder",
      "loop", "repeat_mode", "repeat_count", "speed", "render_mode", "auto_play", "background_color",
      "border_color", "corners", "background_color_dark", "border_color_dark", "gradient_color",
      "radius", "border_width", "visibility")

  /**
   * Shared by path, repeat_mode and the four color keys; each caller treats a null result as an
   * error through unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "path")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "imageAssetsFolder")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "loop")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "repeatCount")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "speed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "renderMode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "autoPlay")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "corners")

  private val nullableGradientAdapter: JsonAdapter<Gradient?> =
      moshi.adapter(Gradient::class.java, emptySet(), "gradient")

  /**
   * Shared by radius and border_width.
   */
  private val dimensionAdapter: JsonAdapter<Dimension> =
      moshi.adapter(Dimension::class.java, emptySet(), "radius")

  private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> =
      moshi.adapter(ViewVisibility::class.java, emptySet(), "visibility")

  /**
   * Filled on the first decode that misses a constructor key; concurrent first calls may each look
   * it up, and any one of the equal results is kept.
   */
  @Volatile
  private var constructorRef: Constructor<LottieAttributes>? = null

  /**
   * Capacity 38 is exactly the length of the text built: 21 characters for the prefix, 16 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("LottieAttributes").append(')') }

  override fun fromJson(reader: JsonReader): LottieAttributes {
    // When PatchProxy reports the call as supported, its result is returned as is and none of the
    // parsing below runs; toJson has the same guard.
    val result: PatchProxyResult =
        PatchProxy.proxy1Para(reader, this, LottieAttributesJsonAdapter::class.java, 59917)
    if (result.isSupported) {
      return result.result as LottieAttributes
    }
    var loop: Boolean? = null
    var repeatCount: Int? = null
    // These starting values reach the object only through the defaults constructor, which ignores
    // any argument whose mask bit is still set.
    var speed: Float = 0f
    var renderMode: Int = 0
    var autoPlay: Boolean = false
    var backgroundColor: String? = null
    var borderColor: String? = null
    var corners: List<String>? = null
    var backgroundColorDark: String? = null
    var borderColorDark: String? = null
    var gradient: Gradient? = null
    var gradientSet: Boolean = false
    var radius: Dimension? = null
    var strokeWidth: Dimension? = null
    var visibility: ViewVisibility? = null
    // -1 has every bit set; bits 0 to 7 stand for the eight constructor keys in options order, and
    // each bit is cleared as its key is read.
    var mask0 = -1
    reader.beginObject()
    var path: String? = null
    var imageAssetsFolder: String? = null
    var repeatMode: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // The key may be absent, but an explicit JSON null fails here rather than falling back
          // to the default.
          path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path",
              "path", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          imageAssetsFolder = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          loop = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          repeatMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatMode",
              "repeat_mode", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          repeatCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          speed = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speed", "speed",
              reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          renderMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renderMode",
              "render_mode", reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          autoPlay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoPlay",
              "auto_play", reader)
          mask0 = mask0 and 128.inv()
        }
        // Keys 8 to 16 are not constructor parameters, so they leave mask0 alone; a null local
        // later means the key was absent.
        8 -> backgroundColor = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("backgroundColor", "background_color", reader)
        9 -> borderColor = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("borderColor", "border_color", reader)
        10 -> corners = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("corners",
            "corners", reader)
        11 -> backgroundColorDark = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("darkBackgroundColor", "background_color_dark", reader)
        12 -> borderColorDark = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("darkBorderColor", "border_color_dark", reader)
        13 -> {
          gradient = nullableGradientAdapter.fromJson(reader)
          // The value may be null, so record that it was seen to know
          // whether to overwrite the default after construction.
          gradientSet = true
        }
        14 -> radius = dimensionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("radius", "radius", reader)
        15 -> strokeWidth = dimensionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("strokeWidth", "border_width", reader)
        16 -> visibility = viewVisibilityAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("visibility", "visibility", reader)
        else -> Unit
      }
    }
    reader.endObject()
    // 0xffffff00 means bits 0 to 7 are all cleared, so every constructor key was read and path and
    // repeatMode are non-null, which makes the casts hold. For example, JSON with only path and
    // repeat_mode gives -1 and 1.inv() and 8.inv(), which is 0xfffffff6, so it takes the
    // reflective branch.
    val instance: LottieAttributes = if (mask0 == 0xffffff00.toInt()) {
      @Suppress("UNCHECKED_CAST")
      LottieAttributes(
        path = path as String,
        imageAssetsFolder = imageAssetsFolder,
        loop = loop,
        repeatMode = repeatMode as String,
        repeatCount = repeatCount,
        speed = speed,
        renderMode = renderMode,
        autoPlay = autoPlay
      )
    } else {
      // Kotlin's defaults constructor takes the eight parameters, then the int mask and a marker;
      // a set bit makes it use that parameter's default, so placeholders such as a null path or a
      // speed of 0f are ignored.
      @Suppress("DEPRECATION")
      val localConstructor = constructorRef ?:
          LottieAttributes::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
           Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The trailing null fills the marker slot.
      localConstructor.newInstance(
        path, // path: kotlin.String
        imageAssetsFolder, // imageAssetsFolder: kotlin.String?
        loop, // loop: kotlin.Boolean?
        repeatMode, // repeatMode: kotlin.String
        repeatCount, // repeatCount: kotlin.Int?
        speed, // speed: kotlin.Float
        renderMode, // renderMode: kotlin.Int
        autoPlay, // autoPlay: kotlin.Boolean
        mask0,
        null
      )
    }.apply {
      // Runs after either construction path; a key that was absent leaves the value the
      // constructor set.
      this.backgroundColor = backgroundColor ?: this.backgroundColor
      this.borderColor = borderColor ?: this.borderColor
      this.corners = corners ?: this.corners
      this.darkBackgroundColor = backgroundColorDark ?: this.darkBackgroundColor
      this.darkBorderColor = borderColorDark ?: this.darkBorderColor
      if (gradientSet) {
        this.gradient = gradient
      }
      this.radius = radius ?: this.radius
      this.strokeWidth = strokeWidth ?: this.strokeWidth
      this.visibility = visibility ?: this.visibility
    }
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: LottieAttributes?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this, LottieAttributesJsonAdapter::class.java, 59922)) {
      return
    }
    // A null value throws instead of writing JSON null; wrapping the adapter in nullSafe is how
    // callers write nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seventeen keys are written in options order, nullable ones included.
    writer.beginObject()
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("image_assets_folder")
    nullableStringAdapter.toJson(writer, value_.imageAssetsFolder)
    writer.name("loop")
    nullableBooleanAdapter.toJson(writer, value_.loop)
    writer.name("repeat_mode")
    stringAdapter.toJson(writer, value_.repeatMode)
    writer.name("repeat_count")
    nullableIntAdapter.toJson(writer, value_.repeatCount)
    writer.name("speed")
    floatAdapter.toJson(writer, value_.speed)
    writer.name("render_mode")
    intAdapter.toJson(writer, value_.renderMode)
    writer.name("auto_play")
    booleanAdapter.toJson(writer, value_.autoPlay)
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
    // Written under gradient_color, the same key fromJson reads into gradient.
    nullableGradientAdapter.toJson(writer, value_.gradient)
    writer.name("radius")
    dimensionAdapter.toJson(writer, value_.radius)
    writer.name("border_width")
    // strokeWidth is stored under border_width, matching index 15 in fromJson.
    dimensionAdapter.toJson(writer, value_.strokeWidth)
    writer.name("visibility")
    viewVisibilityAdapter.toJson(writer, value_.visibility)
    writer.endObject()
  }
}
