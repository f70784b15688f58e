/*
 * Reads and writes CommentCommentInfoTagsType as JSON through Moshi. fromJson keeps tag_type,
 * position and text in locals and marks each key it saw in mask0. It passes both to a cached
 * reflected constructor that supplies the declared defaults for unmarked fields. toJson writes the
 * three keys back in the same order. PatchProxy is asked first in both methods, and its result is
 * used when supported.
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

public class CommentCommentInfoTagsTypeJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommentCommentInfoTagsType>() {
    /**
     * The order of the names sets the indices that selectName returns, and it must match the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag_type", "position", "text")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tagType")

    /**
     * javaObjectType asks for the boxed Integer, so a JSON null can be read into position.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "position")

    @Volatile
    private var constructorRef: Constructor<CommentCommentInfoTagsType>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CommentCommentInfoTagsType").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentCommentInfoTagsType {
        // robust
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
            CommentCommentInfoTagsTypeJsonAdapter::class.java, 34041)
        if (result.isSupported) {
            return result.result as CommentCommentInfoTagsType
        }
        var tagType: String? = null
        var position: Int? = null
        var text: String? = null
        // Bit 0 is tagType, bit 1 is position and bit 2 is text. Example: {"position":3,"foo":1}
        // skips foo and leaves mask0 = 0xfffffffd, which is -3, so tagType and text take their
        // default of null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tagType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    position = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()

        // The synthetic defaults constructor fills in every field whose bit is still set in mask0
        val localConstructor = this.constructorRef ?:
                CommentCommentInfoTagsType::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        return localConstructor.newInstance(
            tagType,
            position,
            text,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentCommentInfoTagsType?) {
        // robust
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                CommentCommentInfoTagsTypeJsonAdapter::class.java, 34059)) return
        // Null is rejected instead of written, and the message points to nullSafe as the way to
        // allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag_type")
        nullableStringAdapter.toJson(writer, value.tagType)

        writer.name("position")
        nullableIntAdapter.toJson(writer, value.position)

        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)

        writer.endObject()
    }
}
