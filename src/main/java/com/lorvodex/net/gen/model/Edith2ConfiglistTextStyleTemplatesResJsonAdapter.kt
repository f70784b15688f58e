/*
 * Converts Edith2ConfiglistTextStyleTemplatesRes to and from a JSON object with the keys
 * "title_fonts" and "font_styles". Each array is handed to a Moshi adapter that is built once in
 * the constructor. Both fromJson and toJson first ask PatchProxy, and they return its outcome
 * whenever it handles the call. Otherwise fromJson reads the fields, records in a bitmask which
 * optional fields appeared, and then builds the object through a cached reflective constructor
 * that applies defaults for absent fields.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2ConfiglistTextStyleTemplatesResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2ConfiglistTextStyleTemplatesRes>() {
  /**
   * selectName returns indices in this order: 0 is title_fonts, 1 is font_styles, and -1 is any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title_fonts", "font_styles")

  private val arrayOfEdith2ConfiglistTitleFontsAdapter:
      JsonAdapter<Array<Edith2ConfiglistTitleFonts>> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistTitleFonts::class.java), emptySet(), "titleFonts")

  private val nullableArrayOfEdith2MediaVideoFontDtoAdapter:
      JsonAdapter<Array<Edith2MediaVideoFontDto?>?> =
      moshi.adapter(Types.arrayOf(Edith2MediaVideoFontDto::class.java), emptySet(), "fontStyles")

  /**
   * Filled on the first fromJson call and reused after that; volatile so other threads see the
   * stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTextStyleTemplatesRes>? = null

  override fun fromJson(reader: JsonReader): Edith2ConfiglistTextStyleTemplatesRes {
    var result: Edith2ConfiglistTextStyleTemplatesRes
    val patchProxy =
        PatchProxy.proxy1Para(reader, this, Edith2ConfiglistTextStyleTemplatesResJsonAdapter::class.java, 37812)
    // When the proxy reports support, its result replaces parsing entirely and the reader is not
    // read here.
    if (patchProxy.isSupported) {
      result = patchProxy.result as Edith2ConfiglistTextStyleTemplatesRes
    } else {
      var arrayOfEdith2ConfiglistTitleFontsParam: Array<Edith2ConfiglistTitleFonts>? = null
      var arrayOfEdith2MediaVideoFontDtoParam: Array<Edith2MediaVideoFontDto?>? = null

      reader.beginObject()
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // A JSON null for title_fonts is rejected at once, whereas a null for font_styles is
            // accepted.
            arrayOfEdith2ConfiglistTitleFontsParam =
                arrayOfEdith2ConfiglistTitleFontsAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("titleFonts", "title_fonts", reader)
          }

          1 -> {
            arrayOfEdith2MediaVideoFontDtoParam =
                nullableArrayOfEdith2MediaVideoFontDtoAdapter.fromJson(reader)
            // Clears bit 1 so the constructor takes the parsed font_styles value, even a null one.
            // If the key is absent the bit stays set and the class default applies. Example: with
            // both keys present, mask0 ends as -3.
            mask0 = mask0 and 0xfffffffdL.toInt()
          }

          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Unknown keys are consumed together with their values, so the next hasNext/selectName
            // pair starts at the following key.
            reader.skipValue()
          }
        }
      }
      reader.endObject()

      // Looks up the synthetic constructor that takes both fields, the int mask and a marker;
      // newInstance passes null for the marker.
      val localConstructor: Constructor<Edith2ConfiglistTextStyleTemplatesRes> =
          this.constructorRef ?: run {
            val constructorTemp =
                Edith2ConfiglistTextStyleTemplatesRes::class.java.getDeclaredConstructor(
                    Array<Edith2ConfiglistTitleFonts>::class.java,
                    Array<Edith2MediaVideoFontDto>::class.java, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorTemp
            constructorTemp
          }

      result = localConstructor.newInstance(
          arrayOfEdith2ConfiglistTitleFontsParam ?: throw
          Util.missingProperty("titleFonts", "title_fonts", reader), arrayOfEdith2MediaVideoFontDtoParam,
          mask0, null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTextStyleTemplatesRes?): Unit {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2ConfiglistTextStyleTemplatesResJsonAdapter::class.java, 37813)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, in a fixed order, whichever of them were present when the
    // object was read.
    writer.beginObject()
    writer.name("title_fonts")
    arrayOfEdith2ConfiglistTitleFontsAdapter.toJson(writer, value.titleFonts)
    writer.name("font_styles")
    nullableArrayOfEdith2MediaVideoFontDtoAdapter.toJson(writer, value.fontStyles)
    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(59).apply {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTextStyleTemplatesRes")
      append(')')
    }.toString()
  }
}
