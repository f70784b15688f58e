/*
 * Binds the ten JSON keys of JarvisCapaFilterDTO to its constructor parameters in both directions.
 * Reading fills locals and clears one mask bit per key seen, then calls the class's
 * default-argument constructor, so missing keys keep their declared defaults. Writing emits all
 * ten keys in options order. Keys are matched exactly as spelled, mostly snake case but
 * "maxStrength" in camel case, so renaming one changes what is read and written.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

/**
 * Maps JarvisCapaFilterDTO to and from JSON by key name. Keys not listed in options are
 * skipped when reading, and a field whose key is absent keeps its default.
 */
class JarvisCapaFilterDTOJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaFilterDTO>() {
  /**
   * Index here, when branch and mask bit are the same number; for example, "source_type" at 9
   * clears bit 9 through 0xfffffdff.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cn_name", "en_name", "icon_url", "filter_url", "md5", "strength", "maxStrength", "corner_icon", "source_type")

  /**
   * Shared by the seven String fields: id, cnName, enName, iconUrl, filterUrl, md5 and cornerIcon.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Serves strength and maxStrength; the given Moshi must be able to supply an adapter for
   * BigDecimal.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "strength")

  /**
   * Uses boxed Integer, so source_type may be JSON null and stay null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "sourceType")

  /**
   * Caches the constructor looked up on the first read; a thread that sees null repeats the lookup
   * and stores its result.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisCapaFilterDTO>? = null

  override fun fromJson(reader: JsonReader): JarvisCapaFilterDTO {
    // Starts as all bits set, meaning every parameter defaults. For {"id":"a","source_type":2},
    // bits 0 and 9 are cleared: -1 becomes -2, then -514 (0xfffffdfe), and the other eight fields
    // keep their defaults.
    var mask0 = -1
    var id: String? = null
    var cnName: String? = null
    var enName: String? = null
    var iconUrl: String? = null
    var filterUrl: String? = null
    var md5: String? = null
    var strength: BigDecimal? = null
    var maxStrength: BigDecimal? = null
    var cornerIcon: String? = null
    var sourceType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cnName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          enName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          filterUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          md5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          strength = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          maxStrength = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          cornerIcon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          sourceType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // A key outside options, including one spelled differently, is dropped with its value
          // and leaves the mask unchanged.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // sourceType is looked up as the boxed Int type, while the mask slot after it is the primitive
    // int; mixing these up makes the lookup fail.
    val localConstructor: Constructor<JarvisCapaFilterDTO> = this.constructorRef
        ?: JarvisCapaFilterDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, BigDecimal::class.java, BigDecimal::class.java, String::class.java, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The argument order must match the parameter types above one for one.
    return localConstructor.newInstance(
        id,
        cnName,
        enName,
        iconUrl,
        filterUrl,
        md5,
        strength,
        maxStrength,
        cornerIcon,
        sourceType,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaFilterDTO?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order, and null fields are passed to the writer as null.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("cn_name")
    nullableStringAdapter.toJson(writer, value.cnName)
    writer.name("en_name")
    nullableStringAdapter.toJson(writer, value.enName)
    writer.name("icon_url")
    nullableStringAdapter.toJson(writer, value.iconUrl)
    writer.name("filter_url")
    nullableStringAdapter.toJson(writer, value.filterUrl)
    writer.name("md5")
    nullableStringAdapter.toJson(writer, value.md5)
    writer.name("strength")
    nullableBigDecimalAdapter.toJson(writer, value.strength)
    writer.name("maxStrength")
    nullableBigDecimalAdapter.toJson(writer, value.maxStrength)
    writer.name("corner_icon")
    nullableStringAdapter.toJson(writer, value.cornerIcon)
    writer.name("source_type")
    nullableIntAdapter.toJson(writer, value.sourceType)
    writer.endObject()
  }

  /**
   * 41 is exactly the length of "GeneratedJsonAdapter(JarvisCapaFilterDTO)".
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("JarvisCapaFilterDTO").append(')')
  }
}
