/*
 * Converts SearchInterventionRecommendQuery to and from a JSON object with the keys
 * word_request_id and queries. fromJson reads keys in any order and requires word_request_id to be
 * present and non-null. It tracks in a bitmask whether queries appeared, then builds the instance
 * through a cached reflective constructor, so an absent queries falls back to the class default of
 * null. toJson writes both keys. Both methods first defer to PatchProxy when it reports the call
 * as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

/**
 * @see JsonAdapter for more information on implementing this interface.
 */
@Suppress("ClassName")
public class SearchInterventionRecommendQueryJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchInterventionRecommendQuery>() {
    private val options: JsonReader.Options = JsonReader.Options.of("word_request_id", "queries")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "wordRequestId")

    private val nullableArrayOfSearchInterventionRecommendQueryQueriesAdapter:
            JsonAdapter<Array<SearchInterventionRecommendQueryQueries>?> =
        moshi.adapter(Types.arrayOf(SearchInterventionRecommendQueryQueries::class.java), emptySet(), "queries")

    @Volatile
    private var constructorRef: Constructor<SearchInterventionRecommendQuery>? = null

    /**
     * The capacity 54 is the exact length of the result: 21 characters for the prefix, 32 for the
     * class name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("SearchInterventionRecommendQuery").append(')')
    }

    override fun fromJson(reader: JsonReader): SearchInterventionRecommendQuery {
        val patchProxyResult = PatchProxy.proxy1Para(reader, this,
            SearchInterventionRecommendQueryJsonAdapter::class.java, 53554)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as SearchInterventionRecommendQuery
        }
        var wordRequestId: String? = null
        var queries: Array<SearchInterventionRecommendQueryQueries>? = null
        // Only bit 1, for queries, is ever cleared. Bit 0 stays set, but wordRequestId has no
        // default, so that bit has no effect. Example: with queries present the mask becomes -1
        // and ~2 = -3; without it the mask stays -1, and the constructor applies the default null
        // for queries.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for this key fails right away through unexpectedNull,
                // while a missing key is only caught later, when the constructor arguments are
                // built.
                0 -> wordRequestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wordRequestId",
                    "word_request_id", reader)
                1 -> {
                    queries = nullableArrayOfSearchInterventionRecommendQueryQueriesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        val constructor: Constructor<SearchInterventionRecommendQuery> =
            localConstructor ?:
                    SearchInterventionRecommendQuery::class.java.getDeclaredConstructor(
                        String::class.java, Array<SearchInterventionRecommendQueryQueries>::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // missingProperty throws here if word_request_id never appeared, before any instance is
        // created.
        return constructor.newInstance(
            wordRequestId ?: throw Util.missingProperty("wordRequestId", "word_request_id", reader),
            queries,
            mask0,
            /* DefaultConstructorMarker */ null as Any?
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchInterventionRecommendQuery?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                SearchInterventionRecommendQueryJsonAdapter::class.java, 53555)) {
            return
        }
        // Only a null value is rejected here, because this adapter expects a nullSafe wrapper to
        // deal with null before this point.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("word_request_id")
        // wordRequestId is non-null, so it uses the non-nullable stringAdapter; queries may be
        // null, so it uses the nullable array adapter.
        stringAdapter.toJson(writer, value.wordRequestId)
        writer.name("queries")
        nullableArrayOfSearchInterventionRecommendQueryQueriesAdapter.toJson(writer, value.queries)
        writer.endObject()
    }
}
