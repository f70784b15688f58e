/*
 * Converts JarvisCapaCardHashDTO to and from JSON with Moshi, mapping the snake_case JSON keys to
 * Kotlin properties and handing each value to a nullable adapter that Moshi supplies at
 * construction. fromJson collects the fields it meets plus a bitmask of which keys appeared, then
 * builds the object through the data class's synthetic defaults constructor, which is cached after
 * its first lookup. toJson writes all four keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JarvisCapaCardHashDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<JarvisCapaCardHashDTO>() {
  /**
   * Order matters: selectName returns the index in this list, and the branches 0 to 3 in fromJson
   * rely on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "file_info",
      "transitions_info", "resource")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "duration")

  private val nullableJarvisCapaOneKeyFileDTOAdapter:
      JsonAdapter<JarvisCapaOneKeyFileDTO?> = moshi.adapter(JarvisCapaOneKeyFileDTO::class.java,
      emptySet(), "fileInfo")

  private val nullableJarvisCapaTransitionsDTOAdapter:
      JsonAdapter<JarvisCapaTransitionsDTO?> = moshi.adapter(JarvisCapaTransitionsDTO::class.java,
      emptySet(), "transitionsInfo")

  private val nullableJarvisCapaOneKeyStyleResourceDtoAdapter:
      JsonAdapter<JarvisCapaOneKeyStyleResourceDto?> =
      moshi.adapter(JarvisCapaOneKeyStyleResourceDto::class.java, emptySet(), "resource")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaCardHashDTO>? = null

  /**
   * The capacity 43 is exactly the length of the text built below.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("JarvisCapaCardHashDTO").append(')')
      }

  override fun fromJson(reader: JsonReader): JarvisCapaCardHashDTO {
    var duration: Int? = null
    var fileInfo: JarvisCapaOneKeyFileDTO? = null
    var transitionsInfo: JarvisCapaTransitionsDTO? = null
    var resource: JarvisCapaOneKeyStyleResourceDto? = null
    // All bits set means every parameter takes its default. Each branch clears one bit: duration
    // bit 0, file_info bit 1, transitions_info bit 2, resource bit 3. Example: JSON with only
    // file_info gives -1 and 0xfffffffd = -3, so the other three use their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A key given as JSON null still clears its bit and passes null, and a repeated key
        // overwrites the earlier value.
        0 -> {
          duration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          fileInfo = nullableJarvisCapaOneKeyFileDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          transitionsInfo = nullableJarvisCapaTransitionsDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          resource = nullableJarvisCapaOneKeyStyleResourceDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter types match Kotlin's synthetic constructor, which takes the defaults mask and
    // a marker after the four properties; the trailing null fills the marker slot.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<JarvisCapaCardHashDTO> =
        this.constructorRef ?: JarvisCapaCardHashDTO::class.java.getDeclaredConstructor(
        Int::class.javaObjectType, JarvisCapaOneKeyFileDTO::class.java,
        JarvisCapaTransitionsDTO::class.java, JarvisCapaOneKeyStyleResourceDto::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance( duration, fileInfo, transitionsInfo, resource, mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaCardHashDTO?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written even when their value is null; the writer's serializeNulls setting decides
    // whether those null pairs appear.
    writer.beginObject()
    writer.name("duration")
    this.nullableIntAdapter.toJson(writer, value.duration)
    writer.name("file_info")
    this.nullableJarvisCapaOneKeyFileDTOAdapter.toJson(writer, value.fileInfo)
    writer.name("transitions_info")
    this.nullableJarvisCapaTransitionsDTOAdapter.toJson(writer, value.transitionsInfo)
    writer.name("resource")
    this.nullableJarvisCapaOneKeyStyleResourceDtoAdapter.toJson(writer, value.resource)
    writer.endObject()
  }
}
