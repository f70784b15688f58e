/*
 * Reads and writes JarvisTopicInfo as a JSON object keyed "id", "name", "image", "link" and
 * "discuss_num". One nullable String adapter handles the four text fields and a nullable
 * BigDecimal adapter handles the count, both taken from the given Moshi. fromJson and toJson let
 * PatchProxy answer first when it reports the call supported. The parsed values and a mask of the
 * keys seen go to the class's default-argument constructor, which is looked up on first use and
 * cached.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class JarvisTopicInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JarvisTopicInfo>() {
    /**
     * The order of these options fixes the indexes 0 to 4 that selectName returns, and each index
     * owns one mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "image", "link",
        "discuss_num")

    /**
     * This one adapter instance serves all four text fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
        moshi.adapter(BigDecimal::class.java, emptySet(), "discussNum")

    @Volatile
    private var constructorRef: Constructor<JarvisTopicInfo>? = null

    public override fun fromJson(reader: JsonReader): JarvisTopicInfo {
        val proxy1Para = PatchProxy.proxy1Para(reader, this, JarvisTopicInfoJsonAdapter::class.java, 51908)
        if (proxy1Para.isSupported) return proxy1Para.result as JarvisTopicInfo
        var id: String? = null
        var name: String? = null
        var image: String? = null
        var link: String? = null
        var discussNum: BigDecimal? = null
        // Bit i stays set while key i is unread, which makes the constructor use that field's
        // default. For example, reading only "id" and "discuss_num" gives -1 and 0xfffffffe and
        // 0xffffffef = 0xffffffee, so name, image and link default to null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unrecognised key is dropped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A JSON null still clears the bit, so an explicit null and an absent key both
                    // end up as null.
                    discussNum = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()

        // The parameter list matches the five fields, then the mask int, then the marker type.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:
        JarvisTopicInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, BigDecimal::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }

        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id, 
            name, 
            image, 
            link, 
            discussNum, 
            mask0, 
            null 
        )
    }

    public override fun toJson(writer: JsonWriter, value: JarvisTopicInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisTopicInfoJsonAdapter::class.java, 51912)) return
        // Null throws, so wrap the adapter with nullSafe() to emit JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)

        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)

        writer.name("discuss_num")
        nullableBigDecimalAdapter.toJson(writer, value.discussNum)

        writer.endObject()
    }

    /**
     * 37 is the exact label length: 21 + 15 + 1.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("JarvisTopicInfo").append(')')
    }
}
