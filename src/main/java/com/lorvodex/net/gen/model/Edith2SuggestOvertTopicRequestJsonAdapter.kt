/*
 * Converts Edith2SuggestOvertTopicRequest to and from a JSON object with five keys. Reading
 * matches each key by its index in options, stores the value in a local, and records which keys
 * appeared in a bit mask. It then builds the object through the Kotlin defaults constructor, which
 * is looked up once and cached. Writing emits all five keys in a fixed order. In both directions
 * PatchProxy is asked first, and its result is returned instead when it reports support.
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

class Edith2SuggestOvertTopicRequestJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2SuggestOvertTopicRequest>() {

    /**
     * The index order here must match the when branches in fromJson: title is 0, desc 1, file_ids
     * 2, lang 3 and source 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "file_ids", "lang", "source")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, so a JSON null for source can be
     * read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "source")

    @Volatile
    private var constructorRef: Constructor<Edith2SuggestOvertTopicRequest>? = null

    override fun fromJson(reader: JsonReader): Edith2SuggestOvertTopicRequest {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2SuggestOvertTopicRequestJsonAdapter::class.java, 41559)
        if (result.isSupported) {
            return result.result as Edith2SuggestOvertTopicRequest
        }
        var title: String? = null
        var desc: String? = null
        var fileIds: String? = null
        var lang: String? = null
        var source: Int? = null
        // All 32 bits start set, and each matched key clears its own bit. A bit left set tells the
        // defaults constructor to use that parameter's default. Example: a body with only title
        // and lang gives -1 and 0xfffffffe and 0xfffffff7, which is 0xfffffff6 (-10).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null is
                    // passed as null rather than as the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    fileIds = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    lang = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    source = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Edith2SuggestOvertTopicRequest>? = this.constructorRef
        return (if (localConstructor == null) {
            // The signature is the five properties, then the int mask, then the marker type that
            // tells this constructor apart from the primary one. The marker argument is null.
            val constructor = Edith2SuggestOvertTopicRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }).newInstance(title, desc, fileIds, lang, source, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2SuggestOvertTopicRequest?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2SuggestOvertTopicRequestJsonAdapter::class.java, 41560)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("file_ids")
        nullableStringAdapter.toJson(writer, value.fileIds)
        writer.name("lang")
        nullableStringAdapter.toJson(writer, value.lang)
        writer.name("source")
        nullableIntAdapter.toJson(writer, value.source)
        writer.endObject()
    }

    override fun toString(): String {
        // 52 is the exact length of GeneratedJsonAdapter(Edith2SuggestOvertTopicRequest).
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("Edith2SuggestOvertTopicRequest")
                    .append(')')
        }
    }
}
