/*
 * Reads and writes JarvisUseruserTaxonomy as a JSON object. fromJson matches each key against
 * options and decodes its value with the shared string or boolean adapter. It records each key it
 * saw in a bit mask, then builds the object through the Kotlin default-argument constructor, which
 * is cached in constructorRef. toJson writes the three keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

class JarvisUseruserTaxonomyJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisUseruserTaxonomy>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is author_taxonomy, 1 is
   * user_id and 2 is chapter_guide.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("author_taxonomy", "user_id", "chapter_guide")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "authorTaxonomy")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "chapterGuide")

  /**
   * Looked up on the first read and reused after that. It is volatile so a constructor stored by
   * one thread is seen by the others; a racing second lookup only stores an equivalent
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisUseruserTaxonomy>? = null

  /**
   * Capacity 44 is the exact length: 21 for GeneratedJsonAdapter(, 22 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("JarvisUseruserTaxonomy")
      append(')')
  }

  override fun fromJson(reader: JsonReader): JarvisUseruserTaxonomy {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        JarvisUseruserTaxonomyJsonAdapter::class.java, 52042)
    if (result.isSupported) {
      return result.result as JarvisUseruserTaxonomy
    }
    var authorTaxonomy: String? = null
    var userId: String? = null
    var chapterGuide: Boolean? = null
    // All bits set means every parameter takes its default, and each key read clears its own bit.
    // For example, if only user_id is present, -1 and 0xfffffffd gives -3, so only userId comes
    // from the JSON. A repeated key overwrites the earlier value, and its bit stays cleared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          authorTaxonomy = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          chapterGuide = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<JarvisUseruserTaxonomy> = this.constructorRef ?:
        JarvisUseruserTaxonomy::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter. A JSON null still clears its bit, which passes
    // the same null the default would give.
    return localConstructor.newInstance(
        authorTaxonomy,
        userId,
        chapterGuide,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisUseruserTaxonomy?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisUseruserTaxonomyJsonAdapter::class.java, 52044)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("author_taxonomy")
    nullableStringAdapter.toJson(writer, value.authorTaxonomy)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value.userId)
    writer.name("chapter_guide")
    nullableBooleanAdapter.toJson(writer, value.chapterGuide)
    writer.endObject()
  }
}
