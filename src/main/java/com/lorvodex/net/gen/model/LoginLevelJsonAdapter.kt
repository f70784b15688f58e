/*
 * Converts LoginLevel objects to and from JSON objects with Moshi, reading eight known keys and
 * writing all eight back. fromJson matches each key against the options list, decodes its value
 * with one of two nullable delegate adapters, and records which keys appeared in a bit mask. It
 * then builds the object through a reflected constructor that takes that mask, so absent keys keep
 * the class defaults, and caches that constructor between calls. Both fromJson and toJson first
 * call PatchProxy and return early when it reports a result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor

class LoginLevelJsonAdapter(moshi: Moshi) : JsonAdapter<LoginLevel>() {
    /**
     * The position of each key here is the index that fromJson's branches match and also picks its
     * mask bit, so adding a key means changing this list, the branches, the bit and the
     * constructor parameters together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("desc",
            "icon",
            "image",
            "image_link",
            "level_name",
            "link",
            "number",
            "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "desc")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "number")

    /**
     * Set on the first fromJson call and reused afterwards; two threads racing on the first call
     * each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LoginLevel>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LoginLevel {
        // When the proxy reports a supported result, that object is returned and nothing is read
        // from reader.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, LoginLevelJsonAdapter::class.java, 52613)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LoginLevel
        }
        var desc: String? = null
        var icon: String? = null
        var image: String? = null
        var imageLink: String? = null
        var levelName: String? = null
        var link: String? = null
        var number: Int? = null
        var title: String? = null
        // One bit per field; a cleared bit marks a field that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key, whose name
            // and value are both skipped.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the field becomes null rather
                    // than its default.
                    desc = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFEL.toInt()
                }
                1 -> {
                    icon = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFDL.toInt()
                }
                2 -> {
                    image = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFBL.toInt()
                }
                3 -> {
                    imageLink = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7L.toInt()
                }
                4 -> {
                    levelName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEFL.toInt()
                }
                5 -> {
                    link = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDFL.toInt()
                }
                6 -> {
                    number = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBFL.toInt()
                }
                7 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    // Example: an object holding only "number" and "title" clears bits 6 and 7,
                    // leaving mask0 as 0xFFFFFF3F.
                    mask0 = mask0 and 0xFFFFFF7FL.toInt()
                }
            }
        }
        reader.endObject()
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // This is the Kotlin synthetic constructor ending in an Int mask and the
            // default-constructor marker; for each bit still set it uses that parameter's default
            // instead of the passed value.
            localConstructor = LoginLevel::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
        }
        // The trailing null fills the marker parameter.
        val result = localConstructor.newInstance(desc, icon, image, imageLink, levelName, link, number, title, mask0, null)
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: LoginLevel?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, LoginLevelJsonAdapter::class.java, 52621)) {
            return
        } else if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All keys are written in a fixed order, and null fields reach the writer as nulls, so the
        // writer's null setting decides whether those pairs appear.
        writer.name("desc")
        this.nullableStringAdapter.toJson(writer, value.desc)
        writer.name("icon")
        this.nullableStringAdapter.toJson(writer, value.icon)
        writer.name("image")
        this.nullableStringAdapter.toJson(writer, value.image)
        writer.name("image_link")
        this.nullableStringAdapter.toJson(writer, value.imageLink)
        writer.name("level_name")
        this.nullableStringAdapter.toJson(writer, value.levelName)
        writer.name("link")
        this.nullableStringAdapter.toJson(writer, value.link)
        writer.name("number")
        this.nullableIntAdapter.toJson(writer, value.number)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    override fun toString(): String {
        val s = StringBuilder(32).append("GeneratedJsonAdapter(").append("LoginLevel").append(')').toString()
        return s
    }
}
