/*
 * Converts the suggest-topics request body to and from JSON with Moshi. All three fields, title,
 * desc and file_ids, are optional. fromJson maps each key by its option index and stores null or
 * absent values as null. It skips any unknown key. toJson writes all three keys in a fixed order,
 * even when their values are null. Each method first asks PatchProxy and returns its outcome when
 * it reports the call handled.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorvodex.robust.PatchProxy

@Suppress("unused")
internal class Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody>() {

    /**
     * The index order must match the when branches: 0 is title, 1 is desc and 2 is file_ids.
     */
    private val options = JsonReader.Options.of("title", "desc", "file_ids")

    /**
     * title and desc share this one nullable String adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * Types.arrayOf builds the String[] type, so file_ids is read and written as a JSON array of
     * strings.
     */
    private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> = moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "fileIds")

    override fun toString(): String =
        buildString(73) {
            append("GeneratedJsonAdapter(")
            append("Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody")
            append(')')
        }

    override fun fromJson(reader: JsonReader): Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody {
        // When the proxy reports the call supported, its result is returned and normal parsing
        // does not run.
        val proxy = PatchProxy.proxy1Para(reader, this, Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBodyJsonAdapter::class.java, 35743)
        if (proxy.isSupported) {
            return proxy.result as Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody
        }
        var titleProp: String? = null
        var descProp: String? = null
        var fileIdsProp: Array<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is stored as is. No required-field check follows, so an empty
                    // object {} gives a body with every field null.
                    titleProp = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    descProp = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    // If file_ids appears twice, the later array replaces the earlier one.
                    fileIdsProp = nullableArrayOfStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys stay null, which equals the constructor defaults.
        return Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody(
        title = titleProp,
        desc = descProp,
        fileIds = fileIdsProp
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBodyJsonAdapter::class.java, 35759)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        // A null title is passed to the adapter as well. With serializeNulls off, Moshi's
        // JsonWriter leaves out both the name and the null value.
        nullableStringAdapter.toJson(writer, value.title)

        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)

        writer.name("file_ids")
        // A null fileIds follows the same rule as a null title.
        nullableArrayOfStringAdapter.toJson(writer, value.fileIds)

        writer.endObject()
    }
}
