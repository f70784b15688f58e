/*
 * Converts between JSON objects with thirteen snake_case keys and Edith2ConfiglistTexts values
 * using Moshi. Reading matches each key against a fixed Options table and hands its value to a
 * per-type delegate adapter. Each key seen clears one bit of an int mask. The mask and a marker
 * argument then go to a synthetic constructor, which is found by reflection and cached in a
 * volatile field. Writing emits all thirteen keys in table order through the same delegates, and
 * both directions first consult PatchProxy and return early when it reports the call as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2ConfiglistTextsJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<Edith2ConfiglistTexts>() {

  /**
   * Index order here is the contract for fromJson: key i selects when-branch i and clears mask bit
   * i, so inserting or reordering names means shifting the branches, the bits and the constructor
   * parameter list together.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("title_font", "effect_font", "desc", "position_x",
      "position_y", "rotation_angle", "start_time", "end_time", "zoom_multiple", "text_color", "desc_list",
      "effect_fonts", "color_style_font")

  /**
   * Shared by title_font and color_style_font, since both hold the same font type.
   */
  private val nullableEdith2ConfiglistTitleFontAdapter: com.squareup.moshi.JsonAdapter<Edith2ConfiglistTitleFont?> =
      moshi.adapter(Edith2ConfiglistTitleFont::class.java, emptySet(), "titleFont")

  private val nullableEdith2ConfiglistEffectFontAdapter: com.squareup.moshi.JsonAdapter<Edith2ConfiglistEffectFont?> =
      moshi.adapter(Edith2ConfiglistEffectFont::class.java, emptySet(), "effectFont")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "desc")

  /**
   * One delegate serves all six numeric keys, from position_x through zoom_multiple.
   */
  private val nullableBigDecimalAdapter: com.squareup.moshi.JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "positionX")

  private val nullableArrayOfStringAdapter: com.squareup.moshi.JsonAdapter<Array<String>?> = moshi.adapter(Types.arrayOf(String::class.java),
      emptySet(), "descList")

  private val nullableArrayOfEdith2ConfiglistEffectFontAdapter: com.squareup.moshi.JsonAdapter<Array<Edith2ConfiglistEffectFont>?> = moshi.adapter(Types.arrayOf(Edith2ConfiglistEffectFont::class.java),
      emptySet(), "effectFonts")

  /**
   * Filled on the first read that reaches construction; later reads reuse it and skip the
   * reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTexts>? = null

  override fun fromJson(reader: com.squareup.moshi.JsonReader): Edith2ConfiglistTexts {
    // When the proxy result is supported, its result replaces the parse entirely and this method
    // never touches the reader.
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistTextsJsonAdapter::class.java, 37943)
    if (proxyResult.isSupported) {
      return proxyResult.result as Edith2ConfiglistTexts
    }
    // Starts with every bit set, and each key present clears its bit; for example, a body with
    // only desc leaves 0xfffffffb (-5), so the constructor keeps its defaults for every other
    // parameter.
    var mask = -1
    reader.beginObject()
    var titleFont: Edith2ConfiglistTitleFont? = null
    var effectFont: Edith2ConfiglistEffectFont? = null
    var desc: String? = null
    var positionX: BigDecimal? = null
    var positionY: BigDecimal? = null
    var rotationAngle: BigDecimal? = null
    var startTime: BigDecimal? = null
    var endTime: BigDecimal? = null
    var zoomMultiple: BigDecimal? = null
    var textColor: String? = null
    var descList: Array<String>? = null
    var effectFonts: Array<Edith2ConfiglistEffectFont>? = null
    var colorStyleFont: Edith2ConfiglistTitleFont? = null
    // A key repeated in the body is read again and the later value wins; its bit is already clear.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
          0 -> {
              titleFont = this.nullableEdith2ConfiglistTitleFontAdapter.fromJson(reader)
              // The bit is cleared even when the value read is JSON null, so an explicit null is
              // passed in place of the constructor default.
              mask = mask and 0xfffffffeL.toInt()
          }
          1 -> {
              effectFont = this.nullableEdith2ConfiglistEffectFontAdapter.fromJson(reader)
              mask = mask and 0xfffffffdL.toInt()
          }
          2 -> {
              desc = this.nullableStringAdapter.fromJson(reader)
              mask = mask and 0xfffffffbL.toInt()
          }
          3 -> {
              positionX = this.nullableBigDecimalAdapter.fromJson(reader)
              mask = mask and 0xfffffff7L.toInt()
          }
          4 -> {
              positionY = this.nullableBigDecimalAdapter.fromJson(reader)
              mask = mask and 0xffffffefL.toInt()
          }
          5 -> {
              rotationAngle = this.nullableBigDecimalAdapter.fromJson(reader)
              mask = mask and 0xffffffdfL.toInt()
          }
          6 -> {
              startTime = this.nullableBigDecimalAdapter.fromJson(reader)
              mask = mask and 0xffffffbfL.toInt()
          }
          7 -> {
              endTime = this.nullableBigDecimalAdapter.fromJson(reader)
              mask = mask and 0xffffff7fL.toInt()
          }
          8 -> {
              zoomMultiple = this.nullableBigDecimalAdapter.fromJson(reader)
              mask = mask and 0xfffffeffL.toInt()
          }
          9 -> {
              textColor = this.nullableStringAdapter.fromJson(reader)
              mask = mask and 0xfffffdffL.toInt()
          }
          10 -> {
              descList = this.nullableArrayOfStringAdapter.fromJson(reader)
              mask = mask and 0xfffffbffL.toInt()
          }
          11 -> {
              effectFonts = this.nullableArrayOfEdith2ConfiglistEffectFontAdapter.fromJson(reader)
              mask = mask and 0xfffff7ffL.toInt()
          }
          12 -> {
              // color_style_font reuses the title-font delegate and clears bit 12.
              colorStyleFont = this.nullableEdith2ConfiglistTitleFontAdapter.fromJson(reader)
              mask = mask and 0xffffefffL.toInt()
          }
          -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName drops the unmatched key and skipValue the whole value,
          // nested objects included, keeping the reader aligned for the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var localConstructor: Constructor<Edith2ConfiglistTexts>? = this.constructorRef
    if (localConstructor == null) {
      // Thirteen field types, then the mask as a primitive int and Moshi's constructor marker,
      // matching the synthetic defaults constructor of the data class; getDeclaredConstructor
      // throws if no constructor has exactly this shape.
      val constructorParameterTypes = arrayOf<Class<*>?>(Edith2ConfiglistTitleFont::class.java,
          Edith2ConfiglistEffectFont::class.java, String::class.java, java.math.BigDecimal::class.java,
          java.math.BigDecimal::class.java, java.math.BigDecimal::class.java, java.math.BigDecimal::class.java,
          java.math.BigDecimal::class.java, java.math.BigDecimal::class.java, String::class.java,
          Array<String>::class.java, Array<Edith2ConfiglistEffectFont>::class.java, Edith2ConfiglistTitleFont::class.java,
          Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
      localConstructor = Edith2ConfiglistTexts::class.java.getDeclaredConstructor(*constructorParameterTypes)
      this.constructorRef = localConstructor
    }
    // The trailing null fills the marker slot, and the argument order must mirror the parameter
    // types above.
    return localConstructor.newInstance(titleFont, effectFont, desc, positionX, positionY, rotationAngle,
        startTime, endTime, zoomMultiple, textColor, descList, effectFonts, colorStyleFont, mask, null)
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Edith2ConfiglistTexts?) {
    // A true return from the proxy skips writing altogether, leaving the writer unchanged by this
    // method.
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistTextsJsonAdapter::class.java, 37946)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All thirteen names are written every time, in Options order, and null fields are handed to
    // the nullable delegates, which decide what to emit for them.
    writer.beginObject()
    writer.name("title_font")
    this.nullableEdith2ConfiglistTitleFontAdapter.toJson(writer, value.titleFont)
    writer.name("effect_font")
    this.nullableEdith2ConfiglistEffectFontAdapter.toJson(writer, value.effectFont)
    writer.name("desc")
    this.nullableStringAdapter.toJson(writer, value.desc)
    writer.name("position_x")
    this.nullableBigDecimalAdapter.toJson(writer, value.positionX)
    writer.name("position_y")
    this.nullableBigDecimalAdapter.toJson(writer, value.positionY)
    writer.name("rotation_angle")
    this.nullableBigDecimalAdapter.toJson(writer, value.rotationAngle)
    writer.name("start_time")
    this.nullableBigDecimalAdapter.toJson(writer, value.startTime)
    writer.name("end_time")
    this.nullableBigDecimalAdapter.toJson(writer, value.endTime)
    writer.name("zoom_multiple")
    this.nullableBigDecimalAdapter.toJson(writer, value.zoomMultiple)
    writer.name("text_color")
    this.nullableStringAdapter.toJson(writer, value.textColor)
    writer.name("desc_list")
    this.nullableArrayOfStringAdapter.toJson(writer, value.descList)
    writer.name("effect_fonts")
    this.nullableArrayOfEdith2ConfiglistEffectFontAdapter.toJson(writer, value.effectFonts)
    writer.name("color_style_font")
    this.nullableEdith2ConfiglistTitleFontAdapter.toJson(writer, value.colorStyleFont)
    writer.endObject()
  }

  override fun toString(): String {
    return ("GeneratedJsonAdapter(" + "Edith2ConfiglistTexts" + ")")
  }
}
