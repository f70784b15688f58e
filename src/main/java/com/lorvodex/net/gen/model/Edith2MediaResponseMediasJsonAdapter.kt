/*
 * Turns Edith2MediaResponseMedias into JSON and back, with the keys type, raw_data, file_id and
 * url. fromJson walks the object and reads each known key through a shared BigDecimal or String
 * adapter. It skips unknown keys and clears one mask bit per key it finds. It then builds the
 * object through a cached reflected constructor that takes that mask, so keys not found keep their
 * declared defaults. toJson writes the four keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import java.math.BigDecimal
import java.util.Objects

@Suppress(
    "RedundantVisibilityModifier",
    "RedundantNullable",
    "DEPRECATED_JAVA_SERIALIZABLE",
    "REDUNDANT_MODIFIER_VISIBILITY",
    "GrazieInspection",
    "UnusedImport",
    "unused",
    "USELESS_CAST",
)
class Edith2MediaResponseMediasJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2MediaResponseMedias>() {
  /**
   * The position in this list is the index that selectName returns and the when branches below
   * match on: 0 type, 1 raw_data, 2 file_id, 3 url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id", "url")

  /**
   * The constructor is looked up once and then cached; Volatile makes the cached reference visible
   * across threads, and a race only repeats the same lookup.
   */
  @Volatile private var constructorRef: Constructor<Edith2MediaResponseMedias>? = null

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter<BigDecimal?>(BigDecimal::class.java, emptySet(),
      "type")
    as JsonAdapter<BigDecimal?>

  /**
   * The one String adapter serves rawData, fileId and url alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "rawData")
    as JsonAdapter<String?>

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Edith2MediaResponseMedias {
    var result0: BigDecimal? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    // Each cleared bit marks a parameter read from JSON; set bits fall back to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = nullableBigDecimalAdapter.fromJson(reader)

          // A key present with a JSON null still clears its bit. Example: input holding only
          // file_id gives -1 and 0xfffffffb, so bits 0, 1 and 3 stay set and type, rawData and url
          // take their defaults.
          mask0 = mask0 and 0xfffffffeL.toInt()
        }
        1 -> {
          result1 = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and 0xfffffffdL.toInt()
        }
        2 -> {
          result2 = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and 0xfffffffbL.toInt()
        }
        3 -> {
          result3 = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and 0xfffffff7L.toInt()
        }
      }
    }
    reader.endObject()
    return run {
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // This is the synthetic constructor Kotlin provides for default arguments: the four
        // properties, then an int mask, then a marker parameter that is passed as null.
        localConstructor = Edith2MediaResponseMedias::class.java.getDeclaredConstructor(
            BigDecimal::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor

      }

      // The mask goes in after the values; each parameter whose bit is still set gets its default
      // instead of the passed value.
      return@run localConstructor.newInstance(
          result0,
          result1,
          result2,
          result3,
          mask0,
          null)
    }
  }

  @Suppress("NAME_SHADOWING")
  override fun toJson(writer: JsonWriter, value: Edith2MediaResponseMedias?) {
    // A null value throws here rather than being written as JSON null.
    val value = Objects.requireNonNull<Edith2MediaResponseMedias>(value, "value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("type")
    nullableBigDecimalAdapter.toJson(writer, value.type)

    writer.name("raw_data")
    nullableStringAdapter.toJson(writer, value.rawData)

    writer.name("file_id")
    nullableStringAdapter.toJson(writer, value.fileId)

    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)

    writer.endObject()
  }

  /**
   * The capacity 47 matches the label's length: 21 characters for the prefix, 25 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Edith2MediaResponseMedias").append(')')
      }
}
