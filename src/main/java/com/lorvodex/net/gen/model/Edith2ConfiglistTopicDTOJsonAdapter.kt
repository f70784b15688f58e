/*
 * Converts Edith2ConfiglistTopicDTO to and from a JSON object with the keys id, link, name and
 * page_id, all handled by one nullable String adapter. fromJson records which keys were present in
 * a bitmask and builds the object through a cached reflective defaults constructor. toJson writes
 * the four keys back in the same order. Both methods return early when PatchProxy supplies a
 * supported result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2ConfiglistTopicDTOJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistTopicDTO>() {

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistTopicDTO>? = null

    /**
     * Index order gives the mask bits: id clears bit 0, link bit 1, name bit 2 and page_id bit 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "name", "page_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),  "id")

    override fun fromJson(reader: JsonReader): Edith2ConfiglistTopicDTO {
        val patchProxyResult = PatchProxy.proxy1Para(reader,this, Edith2ConfiglistTopicDTOJsonAdapter::class.java,38222)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2ConfiglistTopicDTO
        }
        reader.beginObject()
        // Because every DTO property defaults to null, a missing key and an explicit null both end
        // as null; an object holding only id leaves mask0 at -2 (0xFFFFFFFE), so the other three
        // take their null defaults.
        var mask0 = -1
        var id: String? = null
        var link: String? = null
        var name: String? = null
        var pageId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped as name and value together, so extra fields do not
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    pageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The signature is the four String parameters, the Int mask and the marker; the result is
        // cached in constructorRef after the first lookup.
        val constructorRef = this.constructorRef ?:
        Edith2ConfiglistTopicDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return constructorRef.newInstance(id, link, name, pageId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTopicDTO?) {
        if (PatchProxy.proxyVoid2Para(writer,value,this, Edith2ConfiglistTopicDTOJsonAdapter::class.java,38226)) {
            return
        }
        // Rejects a null value instead of writing JSON null; nullSafe() is required for that.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("page_id")
        nullableStringAdapter.toJson(writer, value.pageId)
        writer.endObject()
    }

    /**
     * The capacity 46 equals the length of GeneratedJsonAdapter(Edith2ConfiglistTopicDTO).
     */
    override fun toString(): String  = StringBuilder(46).apply {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistTopicDTO").append(')')
    }.toString()
}
