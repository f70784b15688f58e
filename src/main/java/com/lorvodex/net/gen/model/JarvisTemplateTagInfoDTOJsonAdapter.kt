/*
 * Converts JarvisTemplateTagInfoDTO to and from a JSON object with optional "id" and "name" keys.
 * Each value is delegated to a nullable Int or String adapter taken from the given Moshi. fromJson
 * and toJson let PatchProxy answer first when it reports the call supported. fromJson records in a
 * bit mask which keys it saw and passes that mask to the class's default-argument constructor,
 * which is found by reflection once and then cached.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class JarvisTemplateTagInfoDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JarvisTemplateTagInfoDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "name")

    @Volatile
    private var constructorRef: Constructor<JarvisTemplateTagInfoDTO>? = null

    public override fun fromJson(reader: JsonReader): JarvisTemplateTagInfoDTO {
        val proxy1Para = PatchProxy.proxy1Para(reader, this, JarvisTemplateTagInfoDTOJsonAdapter::class.java, 51837)
        if (proxy1Para.isSupported) return proxy1Para.result as JarvisTemplateTagInfoDTO
        var id: Int? = null
        var name: String? = null
        // Every bit starts set, which tells the constructor to use the default, and reading key i
        // clears bit i. For example, JSON with only "name" leaves 0xfffffffd, so bit 0 stays set
        // and id falls back to null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()

        // Concurrent first calls may each look up the constructor, and each stores an equivalent
        // one in the volatile field.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:
        JarvisTemplateTagInfoDTO::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }

        return localConstructor.newInstance(
            id, 
            name, 
            mask0, 
            null 
        )
    }

    public override fun toJson(writer: JsonWriter, value: JarvisTemplateTagInfoDTO?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisTemplateTagInfoDTOJsonAdapter::class.java, 51838)) return
        // A null value throws rather than writing JSON null, so the adapter needs nullSafe() for
        // nullable use.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.endObject()
    }

    /**
     * The capacity 46 is the exact label length: 21 for "GeneratedJsonAdapter(", 24 for the class
     * name and 1 for ')'.
     */
    public override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("JarvisTemplateTagInfoDTO").append(')')
    }
}
