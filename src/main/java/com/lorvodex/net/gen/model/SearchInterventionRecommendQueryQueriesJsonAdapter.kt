/*
 * Converts in both directions between a JSON object with five required string keys and
 * SearchInterventionRecommendQueryQueries, using one shared String adapter for every field.
 * Reading gathers each key into a local nullable variable and builds the object only after the
 * whole JSON object is consumed, so a missing key is reported only at the end. Before doing its
 * own work, each direction asks PatchProxy, and when PatchProxy answers, its result replaces the
 * normal work.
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

class SearchInterventionRecommendQueryQueriesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchInterventionRecommendQueryQueries>() {
  /**
   * The order of these names matters because selectName returns the position of the matched name,
   * so index 2 means search_word; reordering them means renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "name",
      "search_word",
      "link",
      "hash_key")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = "GeneratedJsonAdapter(${"SearchInterventionRecommendQueryQueries"})"

  override fun fromJson(reader: JsonReader): SearchInterventionRecommendQueryQueries {
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, SearchInterventionRecommendQueryQueriesJsonAdapter::class.java, 53622)
    if (proxyResult.isSupported) return proxyResult.result as SearchInterventionRecommendQueryQueries

    var title: String? = null
    var name: String? = null
    var searchWord: String? = null
    var link: String? = null
    var hashKey: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          // title
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        }
        1 -> {
          // name
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          // search_word
          searchWord = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchWord",
              "search_word", reader)
        }
        3 -> {
          // link
          link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        }
        4 -> {
          // hash_key
          hashKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashKey", "hash_key", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, so that the reader is left at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local can only be null here if its key never appeared, since a present null already threw;
    // for example, an object without link fails at this point and names link.
    return SearchInterventionRecommendQueryQueries(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        searchWord = searchWord ?: throw Util.missingProperty("searchWord", "search_word", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader),
        hashKey = hashKey ?: throw Util.missingProperty("hashKey", "hash_key", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: SearchInterventionRecommendQueryQueries?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this, SearchInterventionRecommendQueryQueriesJsonAdapter::class.java, 53625)) {
      return
    }
    // A null value is rejected instead of being written as JSON null; wrapping the adapter with
    // nullSafe() allows it.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)

    writer.name("name")
    stringAdapter.toJson(writer, value_.name)

    writer.name("search_word")
    stringAdapter.toJson(writer, value_.searchWord)

    writer.name("link")
    stringAdapter.toJson(writer, value_.link)

    writer.name("hash_key")
    stringAdapter.toJson(writer, value_.hashKey)

    writer.endObject()
  }
}
