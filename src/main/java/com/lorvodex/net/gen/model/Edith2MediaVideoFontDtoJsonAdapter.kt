/*
 * Turns Edith2MediaVideoFontDto into JSON and back, with the keys id, url, icon, md5, type and
 * topics. fromJson reads each known key through one of three shared adapters and skips any other
 * key. It clears a mask bit per key it finds, then calls a cached reflected default-argument
 * constructor with the values and that mask. Properties whose bit stays set get their declared
 * defaults. toJson writes the six keys in a fixed order through the same adapters.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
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
class Edith2MediaVideoFontDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2MediaVideoFontDto>() {
  /**
   * The list order sets the indexes the when branches use: 0 id, 1 url, 2 icon, 3 md5, 4 type, 5
   * topics; reordering one without the other misassigns fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "icon", "md5", "type", "topics")

  /**
   * This is cached after the first fromJson call, and Volatile publishes it to other threads;
   * concurrent first calls may each do the lookup, with the same result.
   */
  @Volatile private var constructorRef: Constructor<Edith2MediaVideoFontDto>? = null

  /**
   * The BigDecimal adapter is shared by id and type.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter<BigDecimal?>(BigDecimal::class.java, emptySet(), "id")
    as JsonAdapter<BigDecimal?>

  /**
   * The String adapter is shared by url, icon and md5.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "url")
    as JsonAdapter<String?>

  /**
   * Types.arrayOf builds the array type, so Moshi reads topics as a JSON array of
   * Edith2ConfiglistTopicDTO elements.
   */
  private val nullableArrayOfEdith2ConfiglistTopicDTOAdapter = moshi.adapter<Array<Edith2ConfiglistTopicDTO>?>(
      Types.arrayOf(Edith2ConfiglistTopicDTO::class.java),
      emptySet(),
      "topics",
    )
    as JsonAdapter<Array<Edith2ConfiglistTopicDTO>?>

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Edith2MediaVideoFontDto {
    var result0: BigDecimal? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    var result4: BigDecimal? = null
    var result5: Array<Edith2ConfiglistTopicDTO>? = null
    // Each cleared bit marks a parameter read from JSON; set bits fall back to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is skipped together with its value, including nested objects or arrays.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = nullableBigDecimalAdapter.fromJson(reader)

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
        4 -> {
          result4 = nullableBigDecimalAdapter.fromJson(reader)

          // This clears bit 4. With six fields, only the low six bits matter; if all keys are
          // present, the mask is -1 and 0xffffffc0, so no defaults apply.
          mask0 = mask0 and 0xffffffefL.toInt()
        }
        5 -> {
          result5 = nullableArrayOfEdith2ConfiglistTopicDTOAdapter.fromJson(reader)

          // Example: JSON holding id and topics clears bits 0 and 5, leaving 0xffffffde, so url,
          // icon, md5 and type use their defaults.
          mask0 = mask0 and 0xffffffdfL.toInt()
        }
      }
    }
    reader.endObject()
    return run {
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The parameter types must match the primary constructor in order, followed by the int
        // mask and the marker type; adding or reordering a property needs the same change here and
        // in newInstance.
        localConstructor = Edith2MediaVideoFontDto::class.java.getDeclaredConstructor(
            BigDecimal::class.java, String::class.java, String::class.java, String::class.java,
            BigDecimal::class.java, Array<Edith2ConfiglistTopicDTO>::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor

      }

      // The final null fills the marker parameter, which only tells this constructor apart from
      // the primary one.
      return@run localConstructor.newInstance(
          result0,
          result1,
          result2,
          result3,
          result4,
          result5,
          mask0,
          null)
    }
  }

  @Suppress("NAME_SHADOWING")
  override fun toJson(writer: JsonWriter, value: Edith2MediaVideoFontDto?) {
    // There is no null handling here; a null value throws instead of producing JSON null.
    val value = Objects.requireNonNull<Edith2MediaVideoFontDto>(value, "value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    nullableBigDecimalAdapter.toJson(writer, value.id)

    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)

    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)

    writer.name("md5")
    nullableStringAdapter.toJson(writer, value.md5)

    writer.name("type")
    nullableBigDecimalAdapter.toJson(writer, value.type)

    writer.name("topics")
    nullableArrayOfEdith2ConfiglistTopicDTOAdapter.toJson(writer, value.topics)

    writer.endObject()
  }

  /**
   * The capacity 45 matches the label's length: 21 characters for the prefix, 23 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("Edith2MediaVideoFontDto").append(')')
      }
}
