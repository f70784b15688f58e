/*
 * Converts Edith2VideoAnimation to and from JSON with Moshi. fromJson matches keys against a fixed
 * options table and hands each value to a shared nullable Int or String adapter. It records in a
 * bit mask which keys appeared, then builds the result through the data class's default-argument
 * constructor, which is cached after its first lookup. toJson writes the six keys back in a fixed
 * order. Both methods first ask PatchProxy and return early when it handles the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2VideoAnimationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2VideoAnimation>() {
    /**
     * The index of each name here is the branch number in fromJson: id 0, name 1, weight 2,
     * icon_url 3, resource_url 4, resource_md5 5. Reordering these names means renumbering the
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "weight", "icon_url",
        "resource_url", "resource_md5")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Cached synthetic constructor; volatile so a value stored by one thread is visible to the
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2VideoAnimation>? = null

    override fun fromJson(reader: JsonReader): Edith2VideoAnimation {
        // When the proxy reports isSupported, its result is cast and returned and the reader is
        // left untouched.
        val builtConstructor = PatchProxy.proxy1Para(reader, this, Edith2VideoAnimationJsonAdapter::class.java, 42107)
        if (builtConstructor.isSupported) {
            return builtConstructor.result as Edith2VideoAnimation
        }
        var id: Int? = null
        var name: String? = null
        var weight: Int? = null
        var iconUrl: String? = null
        var resourceUrl: String? = null
        var resourceMd5: String? = null
        // All bits start set, and each key read clears its own bit, from bit 0 for id to bit 5 for
        // resource_md5. A set bit tells the constructor to use that parameter's default. Example:
        // {"name":"x"} ends with mask 0xfffffffd.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped before
                    // its value; unknown keys are ignored, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    weight = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    resourceUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    resourceMd5 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // The first call looks up the constructor that takes the six fields, the Int mask and the
        // marker. Racing threads each store an equivalent constructor.
        val localConstructor: Constructor<Edith2VideoAnimation>? = this.constructorRef
            ?: Edith2VideoAnimation::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker slot. Because every default is null, the mask changes
        // nothing unless a default changes.
        return localConstructor!!.newInstance(
            id,
            name,
            weight,
            iconUrl,
            resourceUrl,
            resourceMd5,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2VideoAnimation?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2VideoAnimationJsonAdapter::class.java, 42116)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("weight")
        nullableIntAdapter.toJson(writer, value.weight)
        writer.name("icon_url")
        nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("resource_url")
        nullableStringAdapter.toJson(writer, value.resourceUrl)
        writer.name("resource_md5")
        nullableStringAdapter.toJson(writer, value.resourceMd5)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 42 is the exact result length: 21 for the prefix, 20 for the class name and 1
        // for the parenthesis.
        return StringBuilder(42).let { sb ->
            sb.append("GeneratedJsonAdapter(").append("Edith2VideoAnimation").append(')')
                .toString()
        }
    }
}
