/*
 * Reads a JSON object into JarvisCapaExtraAuthority and writes one back, with each key bound to
 * one constructor parameter. fromJson keeps the nine values in locals and records in a bit mask
 * which keys were present. It then builds the object through the class's default-argument
 * constructor, so absent keys take their Kotlin defaults. toJson writes all nine keys in a fixed
 * order. The options list, the when branches, the mask bits and the constructor's parameter order
 * must all line up, so a new field means changing all four.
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

/**
 * Maps JarvisCapaExtraAuthority to and from JSON by key name. Keys not listed in options are
 * skipped when reading, and a field whose key is absent keeps its default.
 */
class JarvisCapaExtraAuthorityJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaExtraAuthority>() {
  /**
   * A key's position in this list is the index selectName returns and also the mask bit its branch
   * clears; for example, "long_video_seconds" at index 6 clears bit 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("allow_long_video", "has_advanced", "has_collection", "has_image_collection", "has_video_advanced", "upload_cover", "long_video_seconds", "chapter", "advanced_options")

  /**
   * Uses the boxed Boolean type, so JSON null reads as null; it serves all seven Boolean fields.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allowLongVideo")

  /**
   * Used only for long_video_seconds; building this adapter needs the given Moshi to supply one
   * for BigDecimal.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "longVideoSeconds")

  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "advancedOptions")

  /**
   * Caches the synthetic constructor across calls. It is volatile, so a value stored on one thread
   * is seen by the others, and a thread that still sees null looks it up again.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisCapaExtraAuthority>? = null

  override fun fromJson(reader: JsonReader): JarvisCapaExtraAuthority {
    // With all 32 bits set, every parameter takes its default, and each key read clears its own
    // bit. For {"chapter":true}, only bit 7 is cleared, giving 0xffffff7f, which is -129.
    var mask0 = -1
    var allowLongVideo: Boolean? = null
    var hasAdvanced: Boolean? = null
    var hasCollection: Boolean? = null
    var hasImageCollection: Boolean? = null
    var hasVideoAdvanced: Boolean? = null
    var uploadCover: Boolean? = null
    var longVideoSeconds: BigDecimal? = null
    var chapter: Boolean? = null
    var advancedOptions: Array<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key present with JSON null still clears its bit, so the field becomes null instead
          // of its default.
          allowLongVideo = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hasAdvanced = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          hasCollection = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          hasImageCollection = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hasVideoAdvanced = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          uploadCover = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          longVideoSeconds = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          chapter = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          advancedOptions = nullableArrayOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // selectName returned -1 for a key not in options, so both the name and its value are
          // skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The trailing Int and DEFAULT_CONSTRUCTOR_MARKER parameters select the constructor Kotlin
    // generates for default arguments. The nine types before them must match the class's parameter
    // order, or the lookup throws.
    val localConstructor: Constructor<JarvisCapaExtraAuthority> = this.constructorRef
        ?: JarvisCapaExtraAuthority::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, BigDecimal::class.java, Boolean::class.javaObjectType, Array<String>::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments follow the same order as the looked-up types; the mask goes in the Int slot
    // and null in the marker slot.
    return localConstructor.newInstance(
        allowLongVideo,
        hasAdvanced,
        hasCollection,
        hasImageCollection,
        hasVideoAdvanced,
        uploadCover,
        longVideoSeconds,
        chapter,
        advancedOptions,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaExtraAuthority?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, null fields included; whether a null pair actually appears is left to
    // the writer's null setting.
    writer.beginObject()
    writer.name("allow_long_video")
    nullableBooleanAdapter.toJson(writer, value.allowLongVideo)
    writer.name("has_advanced")
    nullableBooleanAdapter.toJson(writer, value.hasAdvanced)
    writer.name("has_collection")
    nullableBooleanAdapter.toJson(writer, value.hasCollection)
    writer.name("has_image_collection")
    nullableBooleanAdapter.toJson(writer, value.hasImageCollection)
    writer.name("has_video_advanced")
    nullableBooleanAdapter.toJson(writer, value.hasVideoAdvanced)
    writer.name("upload_cover")
    nullableBooleanAdapter.toJson(writer, value.uploadCover)
    writer.name("long_video_seconds")
    nullableBigDecimalAdapter.toJson(writer, value.longVideoSeconds)
    writer.name("chapter")
    nullableBooleanAdapter.toJson(writer, value.chapter)
    writer.name("advanced_options")
    nullableArrayOfStringAdapter.toJson(writer, value.advancedOptions)
    writer.endObject()
  }

  /**
   * 46 is exactly the length of "GeneratedJsonAdapter(JarvisCapaExtraAuthority)".
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("JarvisCapaExtraAuthority").append(')')
  }
}
