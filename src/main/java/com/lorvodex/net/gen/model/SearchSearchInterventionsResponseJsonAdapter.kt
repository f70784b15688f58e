/*
 * Converts SearchSearchInterventionsResponse to and from a JSON object whose only known key,
 * recommend_query, is optional and may be null. fromJson first hands the call to PatchProxy. It
 * then reads the key and records in a bit mask whether the key was seen. It builds the object
 * through the Kotlin synthetic default-arguments constructor, which it looks up once by reflection
 * and caches. toJson passes the property, null or not, to the nullable adapter.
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

// Use by Moshi generated adapter, ignore Lint.
@Suppress("DEPRECATION")
public class SearchSearchInterventionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchSearchInterventionsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("recommend_query")

  private val nullableSearchInterventionRecommendQueryAdapter:
      JsonAdapter<SearchInterventionRecommendQuery?> = moshi.adapter(SearchInterventionRecommendQuery::class.java,
      emptySet(), "recommendQuery")

  /**
   * Set by the first fromJson that reaches construction. Concurrent first calls may each look the
   * constructor up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<SearchSearchInterventionsResponse>? = null

  public override fun fromJson(reader: JsonReader): SearchSearchInterventionsResponse {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        SearchSearchInterventionsResponseJsonAdapter::class.java, 53761)
    if (result.isSupported) {
      return result.result as SearchSearchInterventionsResponse
    }
    reader.beginObject()
    // Starts with every bit set, so every defaulted parameter takes its default. Bit 0 is cleared
    // once recommend_query is read.
    var mask = -1
    var recommendQuery: SearchInterventionRecommendQuery? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          recommendQuery = nullableSearchInterventionRecommendQueryAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The trailing int and marker parameters belong to the synthetic constructor, which applies
    // the default for each parameter whose mask bit is set.
    val localConstructor: Constructor<SearchSearchInterventionsResponse> =
        this.constructorRef ?: SearchSearchInterventionsResponse::class.java.getDeclaredConstructor(SearchInterventionRecommendQuery::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: {} leaves mask at -1, so recommendQuery gets its default null.
    // {"recommend_query":null} gives mask -2 and passes the read null explicitly.
    return localConstructor.newInstance(
        recommendQuery,
        mask,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: SearchSearchInterventionsResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, SearchSearchInterventionsResponseJsonAdapter::class.java, 53763)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recommend_query")
    nullableSearchInterventionRecommendQueryAdapter.toJson(writer, value.recommendQuery)
    writer.endObject()
  }

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("SearchSearchInterventionsResponse").append(')')
    }
}
