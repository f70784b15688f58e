/*
 * Converts Edith2TabGuideMaterial to and from a JSON object of five string keys. One nullable
 * String adapter serves all five fields. fromJson matches keys by index and clears one mask bit
 * for each key found, then builds the object through the cached defaults constructor, so any
 * missing key takes the property default. toJson writes all keys in a fixed order. A supported
 * PatchProxy result replaces the work in either direction.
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

class Edith2TabGuideMaterialJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2TabGuideMaterial>() {

    /**
     * Positions 0 to 4 here are the branch numbers in fromJson, so renaming or reordering a key
     * means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("link", "title", "sub_title", "text", "icon")

    /**
     * This one adapter is shared by all five fields, since each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "link")

    @Volatile
    private var constructorRef: Constructor<Edith2TabGuideMaterial>? = null

    override fun fromJson(reader: JsonReader): Edith2TabGuideMaterial {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2TabGuideMaterialJsonAdapter::class.java, 41665)
        if (result.isSupported) {
            return result.result as Edith2TabGuideMaterial
        }
        var link: String? = null
        var title: String? = null
        var subTitle: String? = null
        var text: String? = null
        var icon: String? = null
        // Bit i stands for key i. Example: with only link and icon present the mask is 0xfffffffe
        // and 0xffffffef, which is 0xffffffee (-18), so title, sub_title and text take their
        // defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Edith2TabGuideMaterial>? = this.constructorRef
        return (if (localConstructor == null) {
            // The parameters are five Strings, the int mask and then the marker type; newInstance
            // passes null for the marker.
            val constructor = Edith2TabGuideMaterial::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }).newInstance(link, title, subTitle, text, icon, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2TabGuideMaterial?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2TabGuideMaterialJsonAdapter::class.java, 41670)) {
            return
        }
        // Passing null throws here; wrap the adapter with nullSafe() to allow null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("sub_title")
        nullableStringAdapter.toJson(writer, value.subTitle)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 is the exact length of GeneratedJsonAdapter(Edith2TabGuideMaterial).
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("Edith2TabGuideMaterial").append(')')
        }
    }
}
