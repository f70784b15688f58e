/*
 * Converts between JSON objects and JarvisCapaTexts using Moshi. fromJson reads thirteen
 * snake_case keys into locals and records in a bit mask which keys appeared. It then builds the
 * object through the Kotlin default-argument constructor, so absent keys fall back to the class
 * defaults. toJson writes the same keys in the same order. Both methods first let PatchProxy
 * handle the call and return its result when it does.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisCapaTextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisCapaTexts>() {
    /**
     * Key order here is the contract with fromJson: selectName returns a key's index in this list,
     * so title_font is 0 and color_style_font is 12. Inserting or reordering names means
     * renumbering the when branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title_font", "effect_font",
        "desc", "position_x", "position_y", "rotation_angle", "start_time", "end_time",
        "zoom_multiple", "text_color", "desc_list", "effect_fonts", "color_style_font")

    /**
     * Member adapters are resolved once per adapter instance. The String and BigDecimal adapters
     * serve several fields of the same type, so the name passed here is only that of the first
     * field using it.
     */
    private val nullableJarvisCapaTitleFontAdapter: JsonAdapter<JarvisCapaTitleFont?> =
        moshi.adapter(JarvisCapaTitleFont::class.java, emptySet(), "titleFont")

    private val nullableJarvisCapaEffectFontAdapter: JsonAdapter<JarvisCapaEffectFont?> =
        moshi.adapter(JarvisCapaEffectFont::class.java, emptySet(), "effectFont")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "desc")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
        moshi.adapter(BigDecimal::class.java, emptySet(), "positionX")

    private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
        moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "descList")

    private val nullableArrayOfJarvisCapaEffectFontAdapter:
            JsonAdapter<Array<JarvisCapaEffectFont>?> =
        moshi.adapter(Types.arrayOf(JarvisCapaEffectFont::class.java), emptySet(), "effectFonts")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaTexts>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaTexts {
        // When the proxy reports the call as supported, its result is returned and the reader is
        // left untouched.
        PatchProxy.proxy1Para(reader, this, JarvisCapaTextsJsonAdapter::class.java, 48675).let {
            if (it.isSupported) {
                return it.result as JarvisCapaTexts
            }
        }
        // Bit i stands for key i of options. Starting at -1 sets every bit, which the constructor
        // reads as "use the default" for that parameter.
        var mask0 = -1
        reader.beginObject()
        var titleFont: JarvisCapaTitleFont? = null
        var effectFont: JarvisCapaEffectFont? = null
        var desc: String? = null
        var positionX: BigDecimal? = null
        var positionY: BigDecimal? = null
        var rotationAngle: BigDecimal? = null
        var startTime: BigDecimal? = null
        var endTime: BigDecimal? = null
        var zoomMultiple: BigDecimal? = null
        var textColor: String? = null
        var descList: Array<String>? = null
        var effectFonts: Array<JarvisCapaEffectFont>? = null
        var colorStyleFont: JarvisCapaTitleFont? = null

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and its bit is simply cleared again.
            when (reader.selectName(options)) {
                0 -> {
                    titleFont = nullableJarvisCapaTitleFontAdapter.fromJson(reader)
                    // Clearing the bit makes the constructor use the parsed value, even when the
                    // JSON value was null.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    effectFont = nullableJarvisCapaEffectFontAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    positionX = nullableBigDecimalAdapter.fromJson(reader)
                    // Example: if only desc and position_x arrive, mask0 = -1 and ~0x4 and ~0x8 =
                    // -13, so every other parameter takes its default.
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    positionY = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    rotationAngle = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    startTime = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    endTime = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    zoomMultiple = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    textColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    descList = nullableArrayOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    effectFonts = nullableArrayOfJarvisCapaEffectFontAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    // color_style_font has the same type as title_font, so it reuses the
                    // title-font adapter.
                    colorStyleFont = nullableJarvisCapaTitleFontAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace here leaves the reader positioned after this object for any
        // enclosing adapter.
        reader.endObject()
        // The parameter list must match the declared constructor exactly: the thirteen properties
        // in order, then the Int mask and Moshi's constructor marker. Any change to
        // JarvisCapaTexts' properties needs the same change here.
        val localConstructor: Constructor<JarvisCapaTexts> = this.constructorRef ?:
            JarvisCapaTexts::class.java.getDeclaredConstructor(
                JarvisCapaTitleFont::class.java,
                JarvisCapaEffectFont::class.java,
                String::class.java,
                BigDecimal::class.java,
                BigDecimal::class.java,
                BigDecimal::class.java,
                BigDecimal::class.java,
                BigDecimal::class.java,
                BigDecimal::class.java,
                String::class.java,
                Array<String>::class.java,
                Array<JarvisCapaEffectFont>::class.java,
                JarvisCapaTitleFont::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the same order as the lookup above; the trailing null fills the marker
        // slot.
        return localConstructor.newInstance(
            titleFont,
            effectFont,
            desc,
            positionX,
            positionY,
            rotationAngle,
            startTime,
            endTime,
            zoomMultiple,
            textColor,
            descList,
            effectFonts,
            colorStyleFont,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaTexts?) {
        // As in fromJson, a true return means the proxy handled the write.
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                JarvisCapaTextsJsonAdapter::class.java, 48680)) {
            return
        }

        // Null input is rejected; callers that need null output wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written for each value, in options order. Whether null members appear in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title_font")
        nullableJarvisCapaTitleFontAdapter.toJson(writer, value.titleFont)
        writer.name("effect_font")
        nullableJarvisCapaEffectFontAdapter.toJson(writer, value.effectFont)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("position_x")
        nullableBigDecimalAdapter.toJson(writer, value.positionX)
        writer.name("position_y")
        nullableBigDecimalAdapter.toJson(writer, value.positionY)
        writer.name("rotation_angle")
        nullableBigDecimalAdapter.toJson(writer, value.rotationAngle)
        writer.name("start_time")
        nullableBigDecimalAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        nullableBigDecimalAdapter.toJson(writer, value.endTime)
        writer.name("zoom_multiple")
        nullableBigDecimalAdapter.toJson(writer, value.zoomMultiple)
        writer.name("text_color")
        nullableStringAdapter.toJson(writer, value.textColor)
        writer.name("desc_list")
        nullableArrayOfStringAdapter.toJson(writer, value.descList)
        writer.name("effect_fonts")
        nullableArrayOfJarvisCapaEffectFontAdapter.toJson(writer, value.effectFonts)
        writer.name("color_style_font")
        nullableJarvisCapaTitleFontAdapter.toJson(writer, value.colorStyleFont)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 37 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 15 for "JarvisCapaTexts" and 1 for the closing parenthesis.
        return StringBuilder(37)
            .append("GeneratedJsonAdapter(")
            .append("JarvisCapaTexts")
            .append(')')
            .toString()
    }
}
