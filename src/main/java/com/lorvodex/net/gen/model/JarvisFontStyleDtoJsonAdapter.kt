/*
 * Converts between JSON objects and JarvisFontStyleDto with Moshi. Reading matches each key
 * against the prebuilt options and decodes known values with one shared nullable string adapter.
 * It tracks which keys appeared in a bit mask, then builds the object through the Kotlin
 * default-argument constructor, found by reflection and cached. Writing emits both keys in a fixed
 * order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JarvisFontStyleDtoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisFontStyleDto>() {
  /**
   * Index order here fixes the when branches in fromJson: 0 is text_package and 1 is md5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text_package", "md5")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "textPackage")

  @Volatile
  private var constructorRef: Constructor<JarvisFontStyleDto>? = null

  override fun fromJson(reader: JsonReader): JarvisFontStyleDto {
    // A bit stays set for each field that was absent, so the default constructor applies its default.
    var mask0 = -1
    var textPackage: String? = null
    var md5: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          textPackage = this.nullableStringAdapter.fromJson(reader)
          // Clears bit 0; an explicit JSON null still clears it, giving null rather than the
          // default, which here is also null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          md5 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown keys are skipped; a repeated known key overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A race between threads only repeats the reflective lookup.
    val localConstructor: Constructor<JarvisFontStyleDto> = this.constructorRef
        ?: JarvisFontStyleDto::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        textPackage,
        md5,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisFontStyleDto?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text_package")
    this.nullableStringAdapter.toJson(writer, value.textPackage)
    writer.name("md5")
    this.nullableStringAdapter.toJson(writer, value.md5)
    writer.endObject()
  }

  public override fun toString(): kotlin.String = buildString(40) {
    append("GeneratedJsonAdapter(").append("JarvisFontStyleDto").append(')')
  }
}
