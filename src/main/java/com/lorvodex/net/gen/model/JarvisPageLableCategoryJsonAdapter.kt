/*
 * Reads and writes JarvisPageLableCategory as a JSON object with keys name, type, suggested and
 * search_placeholder. fromJson gathers the four values and a default mask, fails when a required
 * string is null or missing, then calls the model's cached default-argument constructor through
 * reflection; toJson writes all four keys in a fixed order. One String adapter serves both
 * required fields, while separate nullable adapters serve the optional ones. Both methods first
 * consult PatchProxy and return its outcome when supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class JarvisPageLableCategoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisPageLableCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "suggested",
      "search_placeholder")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "suggested")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "searchPlaceholder")

  @Volatile
  private var constructorRef: Constructor<JarvisPageLableCategory>? = null

  /**
   * 45 = 21 characters of prefix + 23 of the model name + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("JarvisPageLableCategory").append(')') }

  public override fun fromJson(reader: JsonReader): JarvisPageLableCategory {
    val result1= PatchProxy.proxy1Para(reader, this, JarvisPageLableCategoryJsonAdapter::class.java,51410)
    if(result1.isSupported){return result1.result as JarvisPageLableCategory}
    var name: String? = null
    var type: String? = null
    var suggested: Boolean? = null
    var searchPlaceholder: String? = null
    // Bits 2 and 3 stand for suggested and searchPlaceholder, the third and fourth parameters;
    // name and type have no defaults, so bits 0 and 1 are never cleared. Example: name, type and
    // suggested present gives -1 and 0xfffffffb = -5, leaving bit 3 set, so searchPlaceholder
    // takes its default null.
    var mask0 = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required key fails at once; a repeated key overwrites the earlier
          // value.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        2 -> {
          suggested = nullableBooleanAdapter.fromJson(reader)
          // Value present: clear its default bit.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          searchPlaceholder = nullableStringAdapter.fromJson(reader)
          // Value present: clear its default bit.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    val localConstructor: Constructor<JarvisPageLableCategory> = this.constructorRef
        ?: JarvisPageLableCategory::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A required key that never appeared leaves its variable null and fails here with
    // missingProperty, separate from the explicit-null error thrown while reading.
    return localConstructor.newInstance(
      name ?: throw Util.missingProperty("name", "name", reader),
      type ?: throw Util.missingProperty("type", "type", reader),
      suggested,
      searchPlaceholder,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value: JarvisPageLableCategory?){
    if(PatchProxy.proxyVoid2Para(writer,value,this,JarvisPageLableCategoryJsonAdapter::class.java,51416)){return}
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("suggested")
    nullableBooleanAdapter.toJson(writer, value.suggested)
    writer.name("search_placeholder")
    nullableStringAdapter.toJson(writer, value.searchPlaceholder)
    writer.endObject()
  }
}
