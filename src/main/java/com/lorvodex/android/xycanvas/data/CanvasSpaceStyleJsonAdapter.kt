/*
 * Reads and writes CanvasSpaceStyle JSON objects with Moshi. PatchProxy may answer first.
 * Otherwise names are matched by index, values are kept in locals, and a mask records which of
 * width and visibility were present. When both were present, the constructor is called directly.
 * If either is missing, Kotlin's defaults constructor is found by reflection once, cached in
 * constructorRef, and fills in the missing values.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class CanvasSpaceStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CanvasSpaceStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "width", "visibility")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "width")

  private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> =
      moshi.adapter(ViewVisibility::class.java, emptySet(), "visibility")

  @Volatile
  private var constructorRef: Constructor<CanvasSpaceStyle>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CanvasSpaceStyle").append(')') }

  override fun fromJson(reader: JsonReader): CanvasSpaceStyle{
      val patch = PatchProxy.proxy1Para(reader, this, CanvasSpaceStyleJsonAdapter::class.java, 58737)
      if (patch.isSupported) {
          return patch.result as CanvasSpaceStyle
      }
      var type: String? = null
      // width starts at 0.0f rather than null because the reflective call passes it to a primitive
      // float parameter, which cannot take null; when width is absent, its mask bit stays set and
      // the constructor's own default replaces this value.
      var width: Float? = 0.0f
      var visibility: ViewVisibility? = null
      // Bit 1 stands for width and bit 2 for visibility; type at bit 0 is never cleared because it
      // is required.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> type = stringAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("type", "type", reader)
              1 -> {
                  width = floatAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("width", "width", reader)
                  mask0 = mask0 and -3
              }
              2 -> {
                  visibility = viewVisibilityAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("visibility", "visibility", reader)
                  mask0 = mask0 and -5
              }
          }
      }
      reader.endObject()
      // -7 is -1 with bits 1 and 2 cleared (-1 & ~6), so both defaulted properties were read; for
      // example, input with only type and width leaves the mask at -3 and takes the reflective
      // path.
      if (mask0 == -7) {
          // All parameters with defaults are set, invoke the constructor directly
          return CanvasSpaceStyle(
              type = type ?: throw Util.missingProperty("type", "type", reader),
              width = width!!,
              visibility = visibility as ViewVisibility
          )
      } else {
          // Some defaults are needed, so the synthetic defaults constructor is invoked reflectively with the mask
          val localConstructor: Constructor<CanvasSpaceStyle> = constructorRef ?:
              CanvasSpaceStyle::class.java.getDeclaredConstructor(String::class.java,
              Float::class.javaPrimitiveType, ViewVisibility::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

          // With mask -3, bit 2 is still set, so the null visibility is ignored and the VISIBLE
          // default applies, while width keeps its parsed value.
          return localConstructor.newInstance(
              type ?: throw Util.missingProperty("type", "type", reader),
              width,
              visibility,
              mask0,
              /* DefaultConstructorMarker */ null
          )
      }
  }

  /**
   * Past the patch check, all three properties are written, so reading this output back with
   * fromJson takes the direct constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: CanvasSpaceStyle?) {
      if (PatchProxy.proxyVoid2Para(writer, value_, this, CanvasSpaceStyleJsonAdapter::class.java, 58738)) {
          return
      }

      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("type")
      stringAdapter.toJson(writer, value_.type)

      writer.name("width")
      floatAdapter.toJson(writer, value_.width)

      writer.name("visibility")
      viewVisibilityAdapter.toJson(writer, value_.visibility)

      writer.endObject()
  }
}
