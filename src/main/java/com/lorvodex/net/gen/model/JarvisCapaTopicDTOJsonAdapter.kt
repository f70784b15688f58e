/*
 * Reads and writes JarvisCapaTopicDTO as a JSON object with the keys id, name, link and page_id,
 * all optional. fromJson records which keys it saw in a bit mask. It passes that mask to the data
 * class's default-arguments constructor, which is found by reflection once and then cached. toJson
 * writes the four keys back in table order. PatchProxy gets the first say in each method.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

import java.lang.reflect.Constructor

class JarvisCapaTopicDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisCapaTopicDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name",
            "link",
            "page_id")

    /**
     * One nullable String adapter serves all four fields, so a JSON null is accepted and stored as
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
            "id")

    /**
     * Volatile, so a constructor cached by one thread is seen by others. Two threads racing on the
     * first call may both look it up, which only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<JarvisCapaTopicDTO>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaTopicDTO {
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaTopicDTOJsonAdapter::class.java, 48952)
        if (patchProxyResult.isSupported) return patchProxyResult.result as JarvisCapaTopicDTO
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var link: String? = null
        var pageId: String? = null
        // Each property read clears its bit; set bits make the defaults constructor use the default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so the null that was read is passed
                    // instead of the default; for this class both are null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    pageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The lookup signature is the four String parameters, then the Int mask, then the marker
        // type Kotlin adds to constructors with default arguments.
        val localConstructor: Constructor<JarvisCapaTopicDTO> = this.constructorRef ?:
                JarvisCapaTopicDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // The final null fills the marker parameter, which only tells this constructor apart and
        // carries no value.
        return localConstructor.newInstance(
            id,
            name,
            link,
            pageId,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaTopicDTO?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaTopicDTOJsonAdapter::class.java, 48957)) return
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same order as the options table.
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("page_id")
        nullableStringAdapter.toJson(writer, value.pageId)
        writer.endObject()
    }

    /**
     * Capacity 40 matches the result length: 21 for the prefix, 18 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("JarvisCapaTopicDTO")
        append(')')
    }
}
