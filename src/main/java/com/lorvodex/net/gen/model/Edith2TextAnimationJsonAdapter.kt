/*
 * Reads and writes Edith2TextAnimation as a JSON object with seven snake_case keys. fromJson walks
 * the object once and sends each key, by its index in the options table, to an Int, String or
 * Double adapter. It clears one mask bit for each key it reads, and the cached reflective
 * constructor uses that mask to apply defaults for the keys it did not read. toJson emits all
 * seven keys in the same order as the options table.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2TextAnimationJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2TextAnimation>() {
  /**
   * Positions 0 to 6 are the selectName results handled in fromJson; reordering these names
   * without reordering the branches would put values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "weight", "icon_url", "resource_url", "resource_md5", "default_speed")

  /**
   * The boxed Integer lookup gives a nullable adapter, which id and weight share.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * This one instance serves name, icon_url, resource_url and resource_md5.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "defaultSpeed")

  @Volatile
  private var constructorRef: Constructor<Edith2TextAnimation>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Edith2TextAnimation").append(')')
  }

  override fun fromJson(reader: JsonReader): Edith2TextAnimation {
    reader.beginObject()
    var id: Int? = null
    var name: String? = null
    var weight: Int? = null
    var iconUrl: String? = null
    var resourceUrl: String? = null
    var resourceMd5: String? = null
    var defaultSpeed: Double? = null
    // A cleared bit marks a parameter read from the JSON; set bits fall back to their defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      // selectName returns -1 for unknown keys, which are skipped. A repeated known key overwrites
      // its earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          weight = nullableIntAdapter.fromJson(reader)
          // Example: an object with only id and weight clears bits 0 and 2, leaving mask0 at -6,
          // so the other five properties take their null defaults.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          resourceUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          resourceMd5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          defaultSpeed = nullableDoubleAdapter.fromJson(reader)
          // Every default is null, so an absent key and an explicit JSON null both yield null.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }

    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor. It is package-public.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: Edith2TextAnimation::class.java.getDeclaredConstructor(
        Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments follow the constructor's parameter order: the seven properties, then the mask,
    // then null for the marker.
    return localConstructor.newInstance(
        id,
        name,
        weight,
        iconUrl,
        resourceUrl,
        resourceMd5,
        defaultSpeed,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2TextAnimation?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("weight")
    nullableIntAdapter.toJson(writer, value.weight)
    writer.name("icon_url")
    nullableStringAdapter.toJson(writer, value.iconUrl)
    writer.name("resource_url")
    nullableStringAdapter.toJson(writer, value.resourceUrl)
    writer.name("resource_md5")
    nullableStringAdapter.toJson(writer, value.resourceMd5)
    writer.name("default_speed")
    nullableDoubleAdapter.toJson(writer, value.defaultSpeed)
    writer.endObject()
  }
}
