/*
 * Converts JSON objects with nine snake_case keys to and from JarvisCapaOneKeyMusicDTO, using one
 * shared Moshi adapter each for nullable strings, ints and booleans. fromJson accepts keys in any
 * order and skips unknown ones. For each key it reads, it clears one bit in mask0, then builds the
 * DTO through its defaults-aware constructor, so absent keys get the class's default values. That
 * constructor is looked up reflectively once and cached in constructorRef. toJson writes all nine
 * keys in a fixed order. Both methods first ask PatchProxy, and return its result instead when it
 * reports the call as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class JarvisCapaOneKeyMusicDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisCapaOneKeyMusicDTO>() {
  /**
   * The position of each key in this list is the index that selectName returns and that the when
   * branches in fromJson match, so keys must not be reordered without renumbering those branches
   * and their bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "md5", "name",
      "start_time", "end_time", "duration", "img", "is_highlight")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "startTime")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHighlight")

  /**
   * Volatile so that a constructor found by one thread is seen by others; if two threads race, the
   * lookup simply runs twice and stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisCapaOneKeyMusicDTO>? = null

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  override fun fromJson(reader: JsonReader): JarvisCapaOneKeyMusicDTO {
    val result = PatchProxy.proxy1Para(reader, this, JarvisCapaOneKeyMusicDTOJsonAdapter::class.java,
        47114)
    if (result.isSupported) return result.result as JarvisCapaOneKeyMusicDTO
    // Starts with every bit set, where a set bit means the property was not in the JSON and should
    // take its default. For example, input with only "url" and "duration" gives -1 & ~2 & ~64 =
    // -67.
    var mask0 = -1
    reader.beginObject()
    var id: String? = null
    var url: String? = null
    var md5: String? = null
    var name: String? = null
    var startTime: Int? = null
    var endTime: Int? = null
    var duration: Int? = null
    var img: String? = null
    var isHighlight: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Both the unknown key and its whole value, including any nested object or array, are
          // consumed so the loop stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so the property ends up null rather than
          // falling back to its default.
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          md5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          startTime = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          endTime = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          duration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          img = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          isHighlight = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
      }
    }
    reader.endObject()
    // The parameter types must exactly match the DTO's constructor with trailing int mask and
    // marker parameters, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor: Constructor<JarvisCapaOneKeyMusicDTO> = this.constructorRef
        ?:
        JarvisCapaOneKeyMusicDTO::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
        Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the declared parameter order: nine property values, then the mask, then
    // null for the marker slot.
    val instance = localConstructor.newInstance(id, url, md5, name, startTime, endTime, duration,
        img, isHighlight, mask0, null)
    return instance
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaOneKeyMusicDTO?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        JarvisCapaOneKeyMusicDTOJsonAdapter::class.java, 47120)) {
      return
    }
    // Nulls are rejected here, so callers needing null output must wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; the delegate adapters and the writer's
    // null settings decide how those nulls appear.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("md5")
    nullableStringAdapter.toJson(writer, value.md5)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("start_time")
    nullableIntAdapter.toJson(writer, value.startTime)
    writer.name("end_time")
    nullableIntAdapter.toJson(writer, value.endTime)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value.duration)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value.img)
    writer.name("is_highlight")
    nullableBooleanAdapter.toJson(writer, value.isHighlight)
    writer.endObject()
  }

  override fun toString(): String {
    val sb = StringBuilder(46)
    sb.append("GeneratedJsonAdapter(").append("JarvisCapaOneKeyMusicDTO").append(')')
    return sb.toString()
  }
}
