/*
 * Reads and writes CommentCommentUserLevel objects with a single key, "image", whose string value
 * must be present and non-null. fromJson asks PatchProxy first and returns its result if the call
 * is supported; otherwise it reads the object and calls the constructor directly.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

class CommentCommentUserLevelJsonAdapter(moshi: Moshi) :
        JsonAdapter<CommentCommentUserLevel>(
    ) {
    private val options: JsonReader.Options = JsonReader.Options.of("image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "image")

    override fun fromJson(reader: JsonReader): CommentCommentUserLevel {
        val result = PatchProxy.proxy1Para(reader,this,CommentCommentUserLevelJsonAdapter::class.java,34350)
        if (result.isSupported) {
            return result.result as CommentCommentUserLevel
        }
        var image: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    image = stringAdapter.fromJson(reader)
                    // A null value fails here, while a missing key fails after endObject, so no
                    // object is built without image.
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Other keys are skipped with their full value, so extra fields in the payload
                    // do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommentCommentUserLevel(
            image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentCommentUserLevel?) {
        // Returns early when PatchProxy handles the call, before value is checked for null.
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentCommentUserLevelJsonAdapter::class.java, 34360)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("CommentCommentUserLevel").append(')')
        }
    }
}
