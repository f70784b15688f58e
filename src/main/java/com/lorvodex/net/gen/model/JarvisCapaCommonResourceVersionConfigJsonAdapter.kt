/*
 * Reads and writes JarvisCapaCommonResourceVersionConfig as a JSON object with keys filter,
 * sticker and font, and all three share one nullable BigDecimal adapter from Moshi. fromJson skips
 * unknown keys, records in a bitmask which known keys appeared, and creates the object through the
 * cached synthetic defaults constructor. toJson writes the three keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisCapaCommonResourceVersionConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<JarvisCapaCommonResourceVersionConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("filter", "sticker", "font")

  /**
   * A single adapter is enough because all three properties have the same type.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "filter")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaCommonResourceVersionConfig>? = null

  /**
   * The capacity 59 equals the length of the resulting text.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("JarvisCapaCommonResourceVersionConfig").append(')')
      }

  override fun fromJson(reader: JsonReader): JarvisCapaCommonResourceVersionConfig {
    var filter: BigDecimal? = null
    var sticker: BigDecimal? = null
    var font: BigDecimal? = null
    // Bits 0, 1 and 2 stand for filter, sticker and font, and a key that appears clears its bit.
    // Example: {"font": 2} leaves -1 and 0xfffffffb = -5, so filter and sticker take their
    // defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          filter = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          sticker = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          font = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter types mirror the three BigDecimal properties, followed by the mask and the
    // marker. newInstance applies defaults for the bits that are still set.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<JarvisCapaCommonResourceVersionConfig> =
        this.constructorRef ?: JarvisCapaCommonResourceVersionConfig::class.java.getDeclaredConstructor(
        BigDecimal::class.java, BigDecimal::class.java, BigDecimal::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance( filter, sticker, font, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaCommonResourceVersionConfig?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // A null property is passed on to the BigDecimal adapter, and the writer's null handling
    // decides what appears in the output.
    writer.name("filter")
    this.nullableBigDecimalAdapter.toJson(writer, value.filter)
    writer.name("sticker")
    this.nullableBigDecimalAdapter.toJson(writer, value.sticker)
    writer.name("font")
    this.nullableBigDecimalAdapter.toJson(writer, value.font)
    writer.endObject()
  }
}
