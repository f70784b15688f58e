/*
 * Converts Edith2ConfiglistTabGuideDTO to and from JSON, including its nested array of tab guide
 * configs, whose elements go through the adapter Moshi supplies for that type. fromJson walks the
 * object once and routes each recognised key by its options index to one of four shared adapters.
 * It skips unknown keys and clears one mask bit per key read. The data class is then built through
 * its default-arguments constructor, which is looked up once and cached in constructorRef, so keys
 * absent from the JSON keep their declared defaults. toJson writes all seven keys in a fixed
 * order.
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

class Edith2ConfiglistTabGuideDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2ConfiglistTabGuideDTO>() {
  /**
   * Indices 0 to 6 follow this order and must match the when branches and mask bits in fromJson.
   * The JSON names are snake_case, while the properties are camelCase.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name",
      "weight",
      "page_type",
      "show_position",
      "only_once",
      "tab_guide_configs")

  /**
   * Shared by id, weight, page_type and show_position.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * javaObjectType gives the boxed Boolean, which both the nullable property and the constructor
   * lookup require.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "onlyOnce")

  private val nullableArrayOfEdith2ConfiglistTabGuideConfigAdapter:
      JsonAdapter<Array<Edith2ConfiglistTabGuideConfig>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistTabGuideConfig::class.java), emptySet(), "tabGuideConfigs")

  /**
   * Filled on the first fromJson. Concurrent first calls may each look it up, and any of their
   * results works afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTabGuideDTO>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTabGuideDTO").append(')')
    }

  override fun fromJson(reader: JsonReader): Edith2ConfiglistTabGuideDTO {
    // Bit n stays set while key n is absent, from id at bit 0 to tab_guide_configs at bit 6. A
    // body holding only name and only_once clears bits 1 and 5, giving 0xFFFFFFDD, so the other
    // five parameters take their null defaults.
    var mask0 = -1
    reader.beginObject()

    var id: BigDecimal? = null
    var name: String? = null
    var weight: BigDecimal? = null
    var pageType: BigDecimal? = null
    var showPosition: BigDecimal? = null
    var onlyOnce: Boolean? = null
    var tabGuideConfigs: Array<Edith2ConfiglistTabGuideConfig>? = null

    while (reader.hasNext()) {
      // selectName returns -1 for any name not listed in options, which sends it to the skipping
      // branch.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffeL.toInt()
        }

        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffdL.toInt()
        }

        2 -> {
          weight = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffbL.toInt()
        }

        3 -> {
          pageType = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7L.toInt()
        }

        4 -> {
          showPosition = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffefL.toInt()
        }

        5 -> {
          onlyOnce = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdfL.toInt()
        }

        6 -> {
          tabGuideConfigs = nullableArrayOfEdith2ConfiglistTabGuideConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbfL.toInt()
        }

        -1 -> {
          // Unknown key and value
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These parameter types must track the data class constructor exactly. Adding, removing or
    // reordering a property without updating this list makes getDeclaredConstructor throw
    // NoSuchMethodException.
    val localConstructor: Constructor<Edith2ConfiglistTabGuideDTO> = this.constructorRef ?:
        Edith2ConfiglistTabGuideDTO::class.java.getDeclaredConstructor(BigDecimal::class.java,
        String::class.java, BigDecimal::class.java, BigDecimal::class.java, BigDecimal::class.java,
        Boolean::class.javaObjectType, Array<Edith2ConfiglistTabGuideConfig>::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
    // Arguments go in declaration order, followed by mask0 and null for the marker. A JSON null
    // and a missing key both end as null, because every default is null.
    return localConstructor.newInstance(
        id,
        name,
        weight,
        pageType,
        showPosition,
        onlyOnce,
        tabGuideConfigs,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTabGuideDTO?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven keys are written in the same order as options, each through the adapter used to
    // read it.
    writer.beginObject()
    writer.name("id")
    nullableBigDecimalAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("weight")
    nullableBigDecimalAdapter.toJson(writer, value.weight)
    writer.name("page_type")
    nullableBigDecimalAdapter.toJson(writer, value.pageType)
    writer.name("show_position")
    nullableBigDecimalAdapter.toJson(writer, value.showPosition)
    writer.name("only_once")
    nullableBooleanAdapter.toJson(writer, value.onlyOnce)
    writer.name("tab_guide_configs")
    nullableArrayOfEdith2ConfiglistTabGuideConfigAdapter.toJson(writer, value.tabGuideConfigs)
    writer.endObject()
  }
}
