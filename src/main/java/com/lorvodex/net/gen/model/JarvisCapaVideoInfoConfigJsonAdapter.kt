/*
 * Moshi adapter for JarvisCapaVideoInfoConfig. fromJson collects url and image in any order,
 * records which keys appeared in a two-bit mask, and builds the object through the cached defaults
 * constructor. toJson writes both keys back. PatchProxy can take over either call before any
 * reading or writing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

open class JarvisCapaVideoInfoConfigJsonAdapter(moshi: Moshi) :
        JsonAdapter<JarvisCapaVideoInfoConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "image")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "url")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaVideoInfoConfig>? = null

    override fun toString(): String {
        // 47 is the exact length of the result: 21 for the prefix, 25 for the class name, 1 for
        // the parenthesis.
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("JarvisCapaVideoInfoConfig").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): JarvisCapaVideoInfoConfig {
        val patchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisCapaVideoInfoConfigJsonAdapter::class.java, 49206)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaVideoInfoConfig
        }
        reader.beginObject()
        var url: String? = null
        var image: String? = null
        // Bits 0 and 1 stand for url and image; since both defaults are null, a missing key and an
        // explicit null give the same result. Example: {"image":"a"} leaves mask0 at 0xfffffffd,
        // so url falls back to null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped so extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The lookup matches the synthetic constructor (String, String, Int mask,
            // DefaultConstructorMarker); it runs once and is then reused from constructorRef.
            localConstructor = JarvisCapaVideoInfoConfig::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(url, image, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaVideoInfoConfig?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                        JarvisCapaVideoInfoConfigJsonAdapter::class.java, 49239)) {
            return
        }
        // Passing null throws; wrap the adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.endObject()
    }
}
