/*
 * Converts JSON objects with guide_message and template_recommend_message to and from
 * Edith2ConfiglistGuideMessageRes. fromJson reads both strings and a mask of seen fields, then
 * calls the synthetic defaults constructor, which is cached in constructorRef after one reflective
 * lookup. toJson writes both keys in a fixed order. Each method asks PatchProxy first and, when it
 * handles the call, skips the usual path.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** ADAPTER for [Edith2ConfiglistGuideMessageRes] */
internal class Edith2ConfiglistGuideMessageResJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Edith2ConfiglistGuideMessageRes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("guide_message",
            "template_recommend_message")
    /**
     * One nullable string adapter serves both fields, since both are String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "guideMessage")

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistGuideMessageRes>? = null

    override fun fromJson(reader: JsonReader): Edith2ConfiglistGuideMessageRes {
        var _patchProxyResult =
                com.lorvodex.robust.PatchProxy.proxy1Para(reader, this, com.lorvodex.net.gen.model.Edith2ConfiglistGuideMessageResJsonAdapter::class.java, 36810)
        if (_patchProxyResult.isSupported) {
            return _patchProxyResult.result as com.lorvodex.net.gen.model.Edith2ConfiglistGuideMessageRes
        }
        reader.beginObject()
        var guideMessage: String? = null
        var templateRecommendMessage: String? = null
        // Bit 0 stands for guideMessage and bit 1 for templateRecommendMessage. If both keys
        // appear, the mask becomes -1 and 0xfffffffe and 0xfffffffd, which is -4.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can move on
                    // to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    guideMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    templateRecommendMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }

        reader.endObject()
        // The lookup needs the exact parameter list: two Strings, the int mask and the
        // DefaultConstructorMarker class, which is passed as null at the call.
        val localConstructor: Constructor<Edith2ConfiglistGuideMessageRes> = this.constructorRef ?:
                Edith2ConfiglistGuideMessageRes::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(guideMessage, templateRecommendMessage, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistGuideMessageRes?) {
        if (com.lorvodex.robust.PatchProxy.proxyVoid2Para(writer, value, this, com.lorvodex.net.gen.model.Edith2ConfiglistGuideMessageResJsonAdapter::class.java, 36817)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guide_message")
        nullableStringAdapter.toJson(writer, value.guideMessage)
        writer.name("template_recommend_message")
        nullableStringAdapter.toJson(writer, value.templateRecommendMessage)
        writer.endObject()
    }

    /**
     * Capacity 53 fits the 21 chars of the prefix, the 31-char class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistGuideMessageRes").append(')')
    }
}
