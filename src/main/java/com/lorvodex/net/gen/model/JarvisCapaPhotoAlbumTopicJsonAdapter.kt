/*
 * Converts JarvisCapaPhotoAlbumTopic to and from a JSON object with the keys id, link, name and
 * page_id, all read and written as nullable strings. Before doing any work, fromJson and toJson
 * each ask PatchProxy first and stop early when it handles the call. fromJson collects field
 * values plus a bitmask of which keys were present, then builds the object through a reflected
 * constructor. That constructor is looked up once and cached in constructorRef. toJson always
 * emits the four keys in a fixed order.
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

@Suppress("unused", "KotlinRedundantDiagnosticSuppress", "UnstableApiUsage")
public class JarvisCapaPhotoAlbumTopicJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JarvisCapaPhotoAlbumTopic>() {
    /**
     * The position of each key here is the index selectName returns in fromJson (id 0, link 1,
     * name 2, page_id 3); a key not in this list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "link",
        "name",
        "page_id",
    )

    /**
     * This one adapter reads and writes all four fields, so a JSON null for any key comes back as
     * a Kotlin null instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    /**
     * The field is volatile so a constructor stored by one thread is seen by others; two threads
     * parsing at once may both look it up, and either stored result works.
     */
    @Volatile
    private var constructorRef: Constructor<JarvisCapaPhotoAlbumTopic>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaPhotoAlbumTopic {
        // When the proxy reports isSupported, its result is cast and returned and the JSON is
        // never read here.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisCapaPhotoAlbumTopicJsonAdapter::class.java, 47386)
        if (result.isSupported) {
            return result.result as JarvisCapaPhotoAlbumTopic
        }
        var id: String? = null
        var link: String? = null
        var name: String? = null
        var pageId: String? = null
        // Each set bit tells the constructor to use the default for that parameter; reading a key
        // clears its bit, e.g. only link and name present gives -1 and ~2 and ~4 = -7, so id and
        // page_id keep defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped to keep the reader aligned on
                    // the next key; continue leaves the mask untouched.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // A repeated key overwrites the earlier value, and an explicit null still
                    // clears the bit, so null is passed instead of the default.
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    pageId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter list matches the defaults-aware constructor: four strings, the int mask,
        // then the marker type, whose argument is passed as null below.
        val localConstructor: Constructor<JarvisCapaPhotoAlbumTopic> =
            this.constructorRef ?:
                JarvisCapaPhotoAlbumTopic::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }

        return localConstructor.newInstance(
            id,
            link,
            name,
            pageId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaPhotoAlbumTopic?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaPhotoAlbumTopicJsonAdapter::class.java, 47388)) {
            return
        }
        // Null input is rejected here; callers needing null output must wrap the adapter with
        // nullSafe.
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
     * The capacity 47 is the exact length: 21 characters of prefix, 25 of the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("JarvisCapaPhotoAlbumTopic").append(')')
    }
}
