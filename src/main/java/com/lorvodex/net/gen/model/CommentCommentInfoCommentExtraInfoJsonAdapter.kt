/*
 * Converts CommentCommentInfoCommentExtraInfo to and from JSON. Both directions first consult
 * PatchProxy and stop there when it handles the call. Otherwise fromJson reads the object key by
 * key and records in a bit mask which fields appeared. It then builds the instance through a
 * constructor found by reflection and cached after first use. toJson writes both keys in a fixed
 * order.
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
import java.util.Objects
import kotlin.collections.emptySet

class CommentCommentInfoCommentExtraInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CommentCommentInfoCommentExtraInfo>() {
    /**
     * Volatile makes a constructor stored by one thread visible to the others. Concurrent first
     * calls at worst repeat the lookup and store equivalent values.
     */
    @Volatile
    private var constructorRef: Constructor<CommentCommentInfoCommentExtraInfo>? = null

    /**
     * These indices must match the when branches in fromJson: 0 is unfriend_score and 1 is
     * static_score.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("unfriend_score", "static_score")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "unfriendScore")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "staticScore")

    override fun fromJson(reader: JsonReader): CommentCommentInfoCommentExtraInfo {
        // When the proxy reports isSupported, its result is returned and this method reads nothing
        // from the reader.
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
            CommentCommentInfoCommentExtraInfoJsonAdapter::class.java, 33713)
        if (proxyResult.isSupported) {
            return proxyResult.result as CommentCommentInfoCommentExtraInfo
        }

        var unfriendScore: Int? = null
        var staticScore: Double? = null
        // Each bit cleared marks a field read from JSON; set bits fall back to the constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    unfriendScore = nullableIntAdapter.fromJson(reader)
                    // Clears bit 0. For example, if only static_score appears, mask0 ends as -1
                    // and 0xfffffffd, which is -3, so only unfriendScore takes its default.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    staticScore = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        var constructor = constructorRef
        val localConstructor: Constructor<CommentCommentInfoCommentExtraInfo>
        if (constructor == null) {
            // The trailing Int mask and DefaultConstructorMarker parameters select Kotlin's
            // synthetic defaults constructor, which applies the default for each set mask bit.
            constructor = CommentCommentInfoCommentExtraInfo::class.java.getDeclaredConstructor(java.lang.Integer::class.java, java.lang.Double::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
        }
        localConstructor = constructor
        val result = localConstructor.newInstance(
                unfriendScore,
                staticScore,
                mask0,
            null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CommentCommentInfoCommentExtraInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, CommentCommentInfoCommentExtraInfoJsonAdapter::class.java,
                33715)) {
            return
        }
        // A null value throws NullPointerException with this message instead of writing JSON null.
        Objects.requireNonNull(value_, "value was null! Wrap in .nullSafe() to write nullable values.")
        val value = value_!!
        writer.beginObject()
        writer.name("unfriend_score")
        nullableIntAdapter.toJson(writer, value.unfriendScore)
        writer.name("static_score")
        nullableDoubleAdapter.toJson(writer, value.staticScore)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 56 is the exact length of the result: 21 characters for the prefix, 34 for
        // the class name and 1 for the closing parenthesis.
        return (StringBuilder(56)).append("GeneratedJsonAdapter(").append("CommentCommentInfoCommentExtraInfo").append(")").
        toString()
    }
}
