/*
 * Reads and writes SearchRecommendGuessQuery as JSON, where name and link are required and
 * search_word may be null or absent. Parsing gathers the values into locals and records in a bit
 * mask which defaulted fields were seen. It then calls the Kotlin default-argument constructor
 * through reflection, so an absent search_word takes the class default. That constructor is looked
 * up on the first parse and kept in constructorRef for later calls, and PatchProxy may answer
 * first and replace the normal result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor

class SearchRecommendGuessQueryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchRecommendGuessQuery>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "link",
      "search_word")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * This adapter is separate from stringAdapter because search_word accepts JSON null instead of
   * throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "searchWord")

  /**
   * Volatile, so that a constructor stored by one thread is visible to the others; two threads
   * parsing for the first time may both look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<SearchRecommendGuessQuery>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"SearchRecommendGuessQuery"})"

  override fun fromJson(reader: JsonReader): SearchRecommendGuessQuery {
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, SearchRecommendGuessQueryJsonAdapter::class.java, 53665)
    if (proxyResult.isSupported) return proxyResult.result as SearchRecommendGuessQuery

    var name: String? = null
    var link: String? = null
    var searchWord: String? = null
    // Each set bit asks the constructor to use that parameter's default, and all bits start set,
    // meaning no defaulted field has been seen yet.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // name
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        1 -> {
          // link
          link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
              reader)
        }
        2 -> {
          // search_word
          searchWord = nullableStringAdapter.fromJson(reader)
          // Clears bit 2, which belongs to the third parameter: -1 becomes -5 (0xfffffffb), so the
          // value that was read, even an explicit null, is used instead of the default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructorRef = constructorRef
    val instance: SearchRecommendGuessQuery
    if (localConstructorRef == null) {
      // The parameters are the three fields, then the mask, then a marker argument, which is
      // passed as null below.
      val constructorRef1 = SearchRecommendGuessQuery::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef1
      instance = constructorRef1.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          link ?: throw Util.missingProperty("link", "link", reader),
          searchWord,
          mask0,
          null
      )
    } else {
      instance = localConstructorRef.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          link ?: throw Util.missingProperty("link", "link", reader),
          searchWord,
          mask0,
          null
      )
    }
    return instance
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: SearchRecommendGuessQuery?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this, SearchRecommendGuessQueryJsonAdapter::class.java, 53666)) {
      return
    }
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)

    writer.name("link")
    stringAdapter.toJson(writer, value_.link)

    writer.name("search_word")
    nullableStringAdapter.toJson(writer, value_.searchWord)

    writer.endObject()
  }
}
