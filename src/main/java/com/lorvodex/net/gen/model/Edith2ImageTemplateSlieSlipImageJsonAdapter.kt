/*
 * Reads and writes Edith2ImageTemplateSlieSlipImage for Moshi as a two-key JSON object. fromJson
 * tracks the keys it sees in a bitmask and builds the model through a cached default-arguments
 * constructor. toJson writes both keys in options order. Each method returns early when PatchProxy
 * reports the call as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import java.io.IOException
import java.lang.reflect.Constructor

class Edith2ImageTemplateSlieSlipImageJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ImageTemplateSlieSlipImage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image_url", "user")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imageUrl")
    private val nullableEdith2ConfiglistUserInfoAdapter: JsonAdapter<Edith2ConfiglistUserInfo?> =
        moshi.adapter(Edith2ConfiglistUserInfo::class.java, emptySet(), "user")

    @Volatile
    private var constructorRef: Constructor<Edith2ImageTemplateSlieSlipImage>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2ImageTemplateSlieSlipImage {
        val _result = PatchProxy.proxy1Para(reader, this, Edith2ImageTemplateSlieSlipImageJsonAdapter::class.java, 39524) as PatchProxyResult
        if (_result.isSupported) return (_result.result as Edith2ImageTemplateSlieSlipImage)

        var imageUrl: String? = null
        var user: Edith2ConfiglistUserInfo? = null
        // With all bits set, every parameter takes its default. {"image_url":"a"} leaves -2, so
        // user falls back to its default null. An explicit "user":null clears bit 1 and passes
        // null directly, which gives the same value here because the default is also null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    // 4294967294L is 0xFFFFFFFE as a Long, and toInt() gives -2, clearing bit 0
                    // for image_url. 4294967293L below gives -3, clearing bit 1 for user.
                    mask = mask and 4294967294L.toInt()
                }
                1 -> {
                    user = nullableEdith2ConfiglistUserInfoAdapter.fromJson(reader)
                    mask = mask and 4294967293L.toInt()
                }
            }
        }
        reader.endObject()
        // When nothing is cached, the elvis falls back to a reflective lookup of the synthetic
        // constructor: two property types, the int mask and the marker. also() stores the result,
        // so later calls skip the reflection.
        val localConstructor = this.constructorRef
            ?: Edith2ImageTemplateSlieSlipImage::class.java.getDeclaredConstructor(
                String::class.java, Edith2ConfiglistUserInfo::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(imageUrl, user, mask, null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2ImageTemplateSlieSlipImage?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ImageTemplateSlieSlipImageJsonAdapter::class.java, 39526)) return
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields go through the nullable adapters, and the writer's serializeNulls setting
        // decides whether they appear in the output.
        writer.beginObject()
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("user")
        nullableEdith2ConfiglistUserInfoAdapter.toJson(writer, value.user)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 54 equals the 21 + 32 + 1 characters of the finished string.
        return StringBuilder(54).append("GeneratedJsonAdapter(")
            .append("Edith2ImageTemplateSlieSlipImage").append(')')
            .toString()
    }
}
