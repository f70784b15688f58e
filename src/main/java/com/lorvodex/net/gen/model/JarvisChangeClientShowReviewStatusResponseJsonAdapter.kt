/*
 * Reads and writes JarvisChangeClientShowReviewStatusResponse as a JSON object with code and msg
 * keys. fromJson matches keys through the options table, keeps a mask of the keys seen, and
 * creates the response through Kotlin's defaults constructor. That constructor is found once by
 * reflection and held in constructorRef. toJson emits both fields. PatchProxy is consulted first
 * in each direction, and when it supports the call its result is used instead.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

open class JarvisChangeClientShowReviewStatusResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<JarvisChangeClientShowReviewStatusResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg")

    /**
     * A boxed Int is requested so a JSON null code stays null instead of failing as a primitive
     * would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
            "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "msg")

    @Volatile
    private var constructorRef: Constructor<JarvisChangeClientShowReviewStatusResponse>? = null

    override fun toString(): String {
        // 64 is the exact length of the result: 21 for the prefix, 42 for the class name, 1 for
        // the parenthesis.
        return buildString(64) {
            append("GeneratedJsonAdapter(").append("JarvisChangeClientShowReviewStatusResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): JarvisChangeClientShowReviewStatusResponse {
        val patchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisChangeClientShowReviewStatusResponseJsonAdapter::class.java, 49337)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisChangeClientShowReviewStatusResponse
        }
        reader.beginObject()
        var code: Int? = null
        var msg: String? = null
        // Example: {"code":0} clears bit 0 only, giving 0xfffffffe, so code is 0 and msg takes its
        // default null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Keys other than code and msg are consumed and dropped, which keeps the
                    // reader aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The boxed Int for code and the primitive Int for the mask must both match the
            // synthetic constructor exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            localConstructor = JarvisChangeClientShowReviewStatusResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(code, msg, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisChangeClientShowReviewStatusResponse?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                        JarvisChangeClientShowReviewStatusResponseJsonAdapter::class.java, 49341)) {
            return
        }
        // Null is refused; use nullSafe() when a null response has to be written.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // code is written before msg, in the same order as the options table.
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.endObject()
    }
}
