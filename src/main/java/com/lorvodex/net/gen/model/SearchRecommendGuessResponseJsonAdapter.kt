/*
 * Converts SearchRecommendGuessResponse to and from a JSON object with keys title, word_request_id
 * and queries, all three required and non-null. fromJson first hands the call to PatchProxy. Only
 * when PatchProxy reports no support does it read the object, matching each key by its index in
 * options and passing each value to the string or array adapter. toJson writes the three keys in a
 * fixed order through the same adapters.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

// Use by Moshi generated adapter, ignore Lint.
@Suppress("DEPRECATION")
public class SearchRecommendGuessResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRecommendGuessResponse>() {
  /**
   * Order matters: selectName returns 0, 1 or 2 by position in this list, and the when branches in
   * fromJson rely on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "word_request_id",
      "queries")

  /**
   * Shared by title and word_request_id, and built once from the Moshi instance passed to the
   * constructor.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  private val arrayOfSearchRecommendGuessQueryAdapter: JsonAdapter<Array<SearchRecommendGuessQuery>> =
      moshi.adapter(Types.arrayOf(SearchRecommendGuessQuery::class.java), emptySet(), "queries")

  public override fun fromJson(reader: JsonReader): SearchRecommendGuessResponse {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        SearchRecommendGuessResponseJsonAdapter::class.java, 53728)
    if (result.isSupported) {
      return result.result as SearchRecommendGuessResponse
    }
    // Each field stays null until its key is seen, and a repeated key overwrites the earlier
    // value.
    reader.beginObject()
    var title: String? = null
    var wordRequestId: String? = null
    var queries: Array<SearchRecommendGuessQuery>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here. A key that never appears is caught after the
        // loop by missingProperty instead.
        0 -> title = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("title",
            "title", reader)
        1 -> wordRequestId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("wordRequestId", "word_request_id", reader)
        2 -> queries =
            arrayOfSearchRecommendGuessQueryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("queries",
            "queries", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"title":"a","queries":[]} ends the loop with wordRequestId still null, so
    // construction throws for word_request_id.
    return SearchRecommendGuessResponse(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        wordRequestId = wordRequestId ?: throw Util.missingProperty("wordRequestId", "word_request_id", reader),
        queries = queries ?: throw Util.missingProperty("queries", "queries", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SearchRecommendGuessResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, SearchRecommendGuessResponseJsonAdapter::class.java, 53732)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("word_request_id")
    stringAdapter.toJson(writer, value.wordRequestId)
    writer.name("queries")
    arrayOfSearchRecommendGuessQueryAdapter.toJson(writer, value.queries)
    writer.endObject()
  }

  /**
   * The capacity of 50 is the exact length of the built text: 21 + 28 + 1.
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SearchRecommendGuessResponse").append(')')
    }
}
