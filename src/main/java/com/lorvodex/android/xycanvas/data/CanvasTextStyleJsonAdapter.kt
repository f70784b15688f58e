/*
 * Converts CanvasTextStyle to and from JSON objects with Moshi. fromJson matches each key to an
 * index in options and reads it with the adapter for that property's type. It also records in a
 * bit mask which defaulted properties were present, then builds the object through the plain
 * constructor or, when keys were missing, through a reflectively found defaults constructor cached
 * in constructorRef. toJson writes all thirteen keys in the order of options.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor

open class CanvasTextStyleJsonAdapter(moshi: Moshi) : JsonAdapter<CanvasTextStyle>() {
  /**
   * The position in this list is the index selectName returns, so this order must stay in step
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "type",
      "content",
      "text_color",
      "text_color_dark",
      "background_color",
      "line_style",
      "text_style",
      "font_weight",
      "font_family",
      "text_size",
      "gravity",
      "offset_y",
      "visibility"
  )

  /**
   * One String adapter serves all six string properties, for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val textStyleAdapter: JsonAdapter<TextStyle> =
      moshi.adapter(TextStyle::class.java, emptySet(), "textStyle")

  /**
   * This is the same TextStyle lookup as textStyleAdapter, typed as nullable because fontWeight
   * accepts JSON null.
   */
  private val nullableTextStyleAdapter: JsonAdapter<TextStyle?> =
      moshi.adapter(TextStyle::class.java, emptySet(), "fontWeight")

  private val nullableFontFamilyAdapter: JsonAdapter<FontFamily?> =
      moshi.adapter(FontFamily::class.java, emptySet(), "fontFamily")

  /**
   * Shared by textSize and offsetY; javaObjectType asks for the boxed Float so that null can be
   * read.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "textSize")

  private val nullableSpanGravityAdapter: JsonAdapter<SpanGravity?> =
      moshi.adapter(SpanGravity::class.java, emptySet(), "gravity")

  private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> =
      moshi.adapter(ViewVisibility::class.java, emptySet(), "visibility")

  /**
   * Looked up on first use when keys are missing; if two threads race, each may look it up and
   * either result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<CanvasTextStyle>? = null

  override fun toString(): String {
    // 37 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 15 for
    // CanvasTextStyle and 1 for the closing parenthesis.
    return buildString(37) {
      append("GeneratedJsonAdapter(").append("CanvasTextStyle")
          .append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CanvasTextStyle {
    // When the proxy call reports isSupported, its result is returned and no JSON is read here.
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, CanvasTextStyleJsonAdapter::class.java, 58802)
    if (result.isSupported) {
      return (result.result as CanvasTextStyle)
    }
    var type: String? = null
    var content: String? = null
    var foregroundColor: String? = null
    var foregroundColorDark: String? = null
    var backgroundColor: String? = null
    var lineStyle: String? = null
    var textStyle: TextStyle? = null
    var fontWeight: TextStyle? = null
    var fontFamily: FontFamily? = null
    var textSize: Float? = null
    var gravity: SpanGravity? = null
    var offsetY: Float? = null
    var visibility: ViewVisibility? = null
    // All bits start set, meaning use the default. Each branch below clears the bit for its
    // property once a value has been read, from bit 1 for content up to bit 12 for visibility.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their values; a repeated key is read again and
          // its last value wins.
          reader.skipName()
          reader.skipValue()
        }
        // type has no default and no mask bit; a null value is rejected here and a missing key is
        // rejected when the object is built.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content",
              reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          foregroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("foregroundColor",
              "text_color", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          foregroundColorDark = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("foregroundColorDark",
              "text_color_dark", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          backgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor",
              "background_color", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          lineStyle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineStyle",
              "line_style", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          textStyle = textStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStyle",
              "text_style", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          // An explicit JSON null is kept and still clears the bit, giving the same null as the
          // default.
          fontWeight = nullableTextStyleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          fontFamily = nullableFontFamilyAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          textSize = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          gravity = nullableSpanGravityAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          offsetY = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          visibility = viewVisibilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility",
              "visibility", reader)
          mask0 = mask0 and 0x00001000.inv()
        }
      }
    }
    reader.endObject()
    // -8191 is -1 with bits 1 to 12 (0x1FFE, 8190) cleared, meaning every defaulted key was
    // present. Each cast below succeeds because a bit is cleared only after a non-null value was
    // stored.
    if (mask0 == -8191) {
      return CanvasTextStyle(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          content = content as String,
          foregroundColor = foregroundColor as String,
          foregroundColorDark = foregroundColorDark as String,
          backgroundColor = backgroundColor as String,
          lineStyle = lineStyle as String,
          textStyle = textStyle as TextStyle,
          fontWeight = fontWeight,
          fontFamily = fontFamily,
          textSize = textSize,
          gravity = gravity,
          offsetY = offsetY,
          visibility = visibility as ViewVisibility
      )
    }
    // Otherwise the mask tells the defaults constructor which arguments to replace. For example,
    // JSON with only type and content leaves mask0 at -3, so the other eleven properties take
    // their defaults.
    val localConstructor = this.constructorRef ?:
        CanvasTextStyle::class.java
            .getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, TextStyle::class.java,
                TextStyle::class.java, FontFamily::class.java,
                Float::class.javaObjectType, SpanGravity::class.java, Float::class.javaObjectType, ViewVisibility::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
    // Arguments left null for missing keys are replaced by defaults because their mask bits are
    // set; the final null fills the marker parameter.
    return localConstructor.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        content,
        foregroundColor,
        foregroundColorDark,
        backgroundColor,
        lineStyle,
        textStyle,
        fontWeight,
        fontFamily,
        textSize,
        gravity,
        offsetY,
        visibility,
        mask0,
        null
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: CanvasTextStyle?) {
    // When the proxy call reports isSupported, nothing is written here.
    if (PatchProxy.proxyVoid2Para(writer, value_, this, CanvasTextStyleJsonAdapter::class.java, 58807)) {
      return
    }
    // A null value is rejected rather than written; callers that want null output must wrap the
    // adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, defaults included, under the same keys fromJson reads.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("text_color")
    stringAdapter.toJson(writer, value_.foregroundColor)
    writer.name("text_color_dark")
    stringAdapter.toJson(writer, value_.foregroundColorDark)
    writer.name("background_color")
    stringAdapter.toJson(writer, value_.backgroundColor)
    writer.name("line_style")
    stringAdapter.toJson(writer, value_.lineStyle)
    writer.name("text_style")
    textStyleAdapter.toJson(writer, value_.textStyle)
    writer.name("font_weight")
    nullableTextStyleAdapter.toJson(writer, value_.fontWeight)
    writer.name("font_family")
    nullableFontFamilyAdapter.toJson(writer, value_.fontFamily)
    writer.name("text_size")
    nullableFloatAdapter.toJson(writer, value_.textSize)
    writer.name("gravity")
    nullableSpanGravityAdapter.toJson(writer, value_.gravity)
    writer.name("offset_y")
    nullableFloatAdapter.toJson(writer, value_.offsetY)
    writer.name("visibility")
    viewVisibilityAdapter.toJson(writer, value_.visibility)
    writer.endObject()
  }
}
