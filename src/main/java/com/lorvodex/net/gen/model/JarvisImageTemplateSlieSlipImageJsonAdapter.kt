/*
 * Converts JarvisImageTemplateSlieSlipImage to and from a JSON object with the keys image_url and
 * user, handing each value to a nullable Moshi adapter. fromJson first asks PatchProxy for a
 * result. Only when that result is not supported does it read the object, record in a bit mask
 * which keys appeared, and build the instance through Kotlin's default-argument constructor. That
 * constructor is found once by reflection and kept in constructorRef. toJson makes the same
 * PatchProxy check, then writes both keys in a fixed order.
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

class JarvisImageTemplateSlieSlipImageJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisImageTemplateSlieSlipImage>() {
    /**
     * The index order here fixes the when branches in fromJson: 0 is image_url and 1 is user, and
     * selectName gives -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image_url", "user")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val nullableJarvisuserAdapter: JsonAdapter<Jarvisuser?> = moshi.adapter(Jarvisuser::class.java, emptySet(),
        "user")

    /**
     * Filled lazily by the first fromJson. If two threads race, both look up an equal constructor
     * and the last write stands.
     */
    @Volatile
    private var constructorRef: Constructor<JarvisImageTemplateSlieSlipImage>? = null

    override fun fromJson(reader: JsonReader): JarvisImageTemplateSlieSlipImage {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisImageTemplateSlieSlipImageJsonAdapter::class.java,
                49960)
        if (result.isSupported) {
            return result.result as JarvisImageTemplateSlieSlipImage
        }


        reader.beginObject()
        // All bits start set and each key found clears its bit. With only user present, -1 and
        // 0x2.inv() gives -3, which leaves bit 0 set, so imageUrl takes its declared default. An
        // explicit JSON null still clears the bit.
        var mask0 = -1
        var imageUrl: String? = null
        var user: Jarvisuser? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    user = nullableJarvisuserAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            localConstructor = JarvisImageTemplateSlieSlipImage::class.java.getDeclaredConstructor(
                String::class.java,
                Jarvisuser::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        val instance = localConstructor.newInstance(
            imageUrl,
            user,
            mask0,
            /* DefaultConstructorMarker */ null)
        return instance
    }

    override fun toJson(writer: JsonWriter, value: JarvisImageTemplateSlieSlipImage?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                JarvisImageTemplateSlieSlipImageJsonAdapter::class.java,
                49962)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("user")
        nullableJarvisuserAdapter.toJson(writer, value.user)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("JarvisImageTemplateSlieSlipImage")
        append(')')
    }
}
