/*
 * Reads and writes Edith2userImageTemplateResp as a JSON object with two optional keys, has_next
 * and image_templates. fromJson clears one bit of mask0 for each key it meets. It passes the
 * values and the mask to the default-argument constructor, which is cached in constructorRef after
 * the first reflective lookup. toJson writes both keys back under the same names.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2userImageTemplateRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2userImageTemplateResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("has_next",
      "image_templates")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = 
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasNext")

  private val nullableArrayOfEdith2ImageTemplateInfoAdapter:
      JsonAdapter<Array<Edith2ImageTemplateInfo>?> = 
      moshi.adapter(Types.arrayOf(Edith2ImageTemplateInfo::class.java),
      emptySet(), "imageTemplates")

  override fun fromJson(reader: JsonReader): Edith2userImageTemplateResp {
    var mask0 = -1
    var hasNext: Boolean? = null
    var imageTemplates: Array<Edith2ImageTemplateInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          hasNext = nullableBooleanAdapter.fromJson(reader)
          // Bit 0 belongs to hasNext; starting from -1, clearing it leaves -2.
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          imageTemplates =
              nullableArrayOfEdith2ImageTemplateInfoAdapter.fromJson(reader)
          // Bit 1 belongs to imageTemplates. With both keys present mask0 ends at -4 and no
          // default is used; with neither key, mask0 stays -1 and both fields take their null
          // defaults.
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well, nested or not, keeps the loop aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic default-argument constructor fills in every field whose bit is still set in mask0.
    val localConstructor: Constructor<Edith2userImageTemplateResp> =
        this.constructorRef ?:
        Edith2userImageTemplateResp::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Array<Edith2ImageTemplateInfo>::class.java, 
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        hasNext,
        imageTemplates,
        mask0,
        null)
  }

  /**
   * Throws on a null value rather than writing JSON null. A null field loses its key in the output
   * unless the writer serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value: Edith2userImageTemplateResp?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("has_next")
    this.nullableBooleanAdapter.toJson(writer, value.hasNext)
    writer.name("image_templates")
    this.nullableArrayOfEdith2ImageTemplateInfoAdapter.toJson(writer,
        value.imageTemplates)
    writer.endObject()
  }

  /**
   * The capacity 49 is the exact length of the text: 21 characters for the prefix, 27 for the
   * class name and 1 for the parenthesis.
   */
  override fun toString(): String =
      buildString(49) {
      append("GeneratedJsonAdapter(").append("Edith2userImageTemplateResp").append(')') }

  /**
   * Volatile, so a constructor cached by one thread is visible to the others; concurrent first
   * calls only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2userImageTemplateResp>? = null
}
