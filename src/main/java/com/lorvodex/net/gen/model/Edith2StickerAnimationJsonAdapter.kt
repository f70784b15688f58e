/*
 * Converts Edith2StickerAnimation to and from JSON through Moshi, following the same pattern as
 * the category adapter. It checks a patch hook first, then reads key by key and clears one bitmask
 * bit for each field seen, then builds the object through the cached default-argument constructor.
 * Three nullable adapters cover all seven fields, because fields of the same type share one
 * adapter. toJson writes every key in declared order, mapping snake_case names such as icon_url to
 * camelCase properties.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class Edith2StickerAnimationJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2StickerAnimation>()
    {
  /**
   * Indexes 0 to 6 here map to bits 0 to 6 of the bitmask in fromJson, so adding a key means
   * adding a branch that clears the next bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "weight", "icon_url",
      "resource_url", "resource_md5", "default_speed")

  /**
   * Uses the boxed Int type so that a JSON null decodes to null; this adapter is reused for both
   * id and weight.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  /**
   * Shared by name, icon_url, resource_url and resource_md5.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "defaultSpeed")

  /**
   * Filled lazily by fromJson so that the reflective lookup is not repeated on every parse.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2StickerAnimation>? = null

  override fun fromJson(reader: JsonReader): Edith2StickerAnimation {
    // Hot-fix hook: a loaded patch may supply the result instead
    val result = PatchProxy.proxy1Para(reader, this, Edith2StickerAnimationJsonAdapter::class.java,
        41423)
    if (result.isSupported) {
      return (result.result as Edith2StickerAnimation)
    }
    // Each property read clears its bit; set bits tell the constructor to use defaults
    var bitmask: Int = -1
    reader.beginObject()
    var id: Int? = null
    var name: String? = null
    var weight: Int? = null
    var iconUrl: String? = null
    var resourceUrl: String? = null
    var resourceMd5: String? = null
    var defaultSpeed: Double? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null is passed on
          // as null rather than replaced by the default.
          bitmask = bitmask and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          bitmask = bitmask and 0xfffffffd.toInt()
        }
        2 -> {
          weight = nullableIntAdapter.fromJson(reader)
          bitmask = bitmask and 0xfffffffb.toInt()
        }
        3 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          bitmask = bitmask and 0xfffffff7.toInt()
        }
        4 -> {
          resourceUrl = nullableStringAdapter.fromJson(reader)
          bitmask = bitmask and 0xffffffef.toInt()
        }
        5 -> {
          resourceMd5 = nullableStringAdapter.fromJson(reader)
          bitmask = bitmask and 0xffffffdf.toInt()
        }
        6 -> {
          defaultSpeed = nullableDoubleAdapter.fromJson(reader)
          bitmask = bitmask and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    var localConstructorRef: Constructor<Edith2StickerAnimation>? = constructorRef
    if (localConstructorRef == null) {
      // Parameter types must match the data class's constructor order exactly, followed by the Int
      // mask and the marker, or the lookup throws NoSuchMethodException.
      localConstructorRef =
          Edith2StickerAnimation::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              String::class.java, Int::class.javaObjectType, String::class.java,
              String::class.java, String::class.java, Double::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
    }
    // Example: JSON with only id and weight clears bits 0 and 2, giving 0xFFFFFFFA, so the other
    // five properties take their defaults.
    return localConstructorRef.newInstance(
        id,
        name,
        weight,
        iconUrl,
        resourceUrl,
        resourceMd5,
        defaultSpeed,
        bitmask,
        null
    )
  }

  override
      fun toJson(writer: JsonWriter, `value`: Edith2StickerAnimation?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2StickerAnimationJsonAdapter::class.java, 41424)) {
      return
    }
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

  override
      fun toString(): String = buildString(44) {append("GeneratedJsonAdapter(")
      .append("Edith2StickerAnimation").append(')') }
}
