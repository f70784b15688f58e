/*
 * Converts Edith2ConfiglistTabGuideConfig to and from JSON objects with the keys id, type and
 * materials. fromJson matches each key by its index in options and reads it with the shared
 * BigDecimal adapter or the materials array adapter. It also records in a bitmask which keys were
 * present. It then builds the object through the Kotlin default-arguments constructor, which takes
 * that mask, so absent keys keep their declared defaults. That constructor is found by reflection
 * once and cached. toJson writes all three keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2ConfiglistTabGuideConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2ConfiglistTabGuideConfig>() {
  /**
   * Key order here defines the indices selectName returns, so it must stay in step with the when
   * branches and mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "type",
      "materials")

  /**
   * Shared by id and type, since both are BigDecimal?.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "id")

  private val nullableArrayOfEdith2TabGuideMaterialAdapter:
      JsonAdapter<Array<Edith2TabGuideMaterial>?> =
      moshi.adapter(Types.arrayOf(Edith2TabGuideMaterial::class.java), emptySet(), "materials")

  /**
   * Filled on the first fromJson. Concurrent first calls may each look the constructor up, and any
   * of their results works for later calls.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTabGuideConfig>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTabGuideConfig").append(')')
    }

  override fun fromJson(reader: JsonReader): Edith2ConfiglistTabGuideConfig {
    // All 32 bits start set, meaning every parameter takes its default, and each key read clears
    // its bit: id is bit 0, type bit 1 and materials bit 2. Reading only id and materials leaves
    // 0xFFFFFFFA, so type falls back to its default null.
    var mask0 = -1
    reader.beginObject()

    var id: BigDecimal? = null
    var type: BigDecimal? = null
    var materials: Array<Edith2TabGuideMaterial>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffeL.toInt()
        }

        1 -> {
          type = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffdL.toInt()
        }

        2 -> {
          materials = nullableArrayOfEdith2TabGuideMaterialAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffbL.toInt()
        }

        -1 -> {
          // Unknown key and value
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Looks up the default-arguments constructor, whose extra int and marker parameters carry
    // mask0. The listed types must match the data class parameters exactly, or the lookup throws
    // NoSuchMethodException.
    val localConstructor: Constructor<Edith2ConfiglistTabGuideConfig> = this.constructorRef ?:
        Edith2ConfiglistTabGuideConfig::class.java.getDeclaredConstructor(BigDecimal::class.java,
        BigDecimal::class.java, Array<Edith2TabGuideMaterial>::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the constructor marker slot, which only distinguishes this
    // constructor's signature.
    return localConstructor.newInstance(
        id,
        type,
        materials,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTabGuideConfig?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all three keys in a fixed order whatever their values, so null fields are passed to
    // the nested adapters as null.
    writer.beginObject()
    writer.name("id")
    nullableBigDecimalAdapter.toJson(writer, value.id)
    writer.name("type")
    nullableBigDecimalAdapter.toJson(writer, value.type)
    writer.name("materials")
    nullableArrayOfEdith2TabGuideMaterialAdapter.toJson(writer, value.materials)
    writer.endObject()
  }
}
