/*
 * Converts comment JSON objects to and from CommentCommentInfoTargetComment with Moshi, passing
 * each field to a per-type adapter built once in the constructor. Reading matches keys by index
 * against a fixed option list and records in a bitmask which optional fields appeared. It then
 * builds the object through a cached reflective constructor that takes that mask. Writing emits
 * all seven keys in a fixed order, and both directions first offer the call to PatchProxy and
 * return its outcome when it reports support.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class CommentCommentInfoTargetCommentJsonAdapter(moshi: Moshi) : JsonAdapter<CommentCommentInfoTargetComment>() {
    /**
     * Key order defines the indices that selectName returns below, so these entries and the when
     * branches must stay aligned; for example "like_count" is index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "content", "id",
            "like_count", "note_id", "time", "user")

    /**
     * Non-null Int adapter for status, so a JSON null there fails in fromJson instead of leaving
     * status unset.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "content")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "likeCount")

    private val nullableCommentCommentUserAdapter: JsonAdapter<CommentCommentUser?> =
            moshi.adapter(CommentCommentUser::class.java, emptySet(), "user")

    /**
     * The defaults-constructor lookup is done once and shared across calls; Volatile makes the
     * cached value visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CommentCommentInfoTargetComment>? = null

    override fun fromJson(reader: JsonReader): CommentCommentInfoTargetComment {
        // A supported proxy result replaces parsing entirely, and this method then reads nothing
        // from the reader.
        val result = PatchProxy.proxy1Para(reader, this, CommentCommentInfoTargetCommentJsonAdapter::class.java, 34140)
        if (result.isSupported) {
            return result.result as CommentCommentInfoTargetComment
        } else {
            var status: Int? = null
            var content: String? = null
            var id: String? = null
            var likeCount: Int? = null
            var noteId: String? = null
            var time: Int? = null
            var user: CommentCommentUser? = null
            // Each cleared bit marks a property that was read, so the defaults constructor keeps its value
            var mask0 = -1
            reader.beginObject()
            while (reader.hasNext()) {
                // Unknown keys yield -1 and their name and value are skipped so parsing continues;
                // a repeated known key overwrites the earlier value.
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    // An explicit null for status throws here, while an absent status throws
                    // missingProperty after the loop.
                    0 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                            reader)
                    1 -> {
                        // The bit is cleared even when the JSON value is null, so an explicit null
                        // overrides the default, unlike an absent key.
                        content = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xFFFFFFFD.toInt()
                    }
                    2 -> {
                        id = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xFFFFFFFB.toInt()
                    }
                    3 -> {
                        likeCount = nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 0xFFFFFFF7.toInt()
                    }
                    4 -> {
                        noteId = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xFFFFFFEF.toInt()
                    }
                    5 -> {
                        time = nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 0xFFFFFFDF.toInt()
                    }
                    6 -> {
                        user = nullableCommentCommentUserAdapter.fromJson(reader)
                        mask0 = mask0 and 0xFFFFFFBF.toInt()
                    }
                }
            }
            reader.endObject()
            val localConstructor: Constructor<CommentCommentInfoTargetComment> = this.constructorRef
                    ?: CommentCommentInfoTargetComment::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, CommentCommentUser::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the signature looked up above: seven property values, the mask,
            // then null in the DEFAULT_CONSTRUCTOR_MARKER slot.
            return localConstructor.newInstance(status ?: throw Util.missingProperty("status", "status", reader),
                    content, id, likeCount, noteId, time, user, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CommentCommentInfoTargetComment?) {
        // When the proxy returns true, nothing is written by this method.
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentCommentInfoTargetCommentJsonAdapter::class.java, 34145)) {
            return
        } else {
            if (value == null) {
                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            }

            writer.beginObject()
            writer.name("status")
            intAdapter.toJson(writer, value.status)
            writer.name("content")
            nullableStringAdapter.toJson(writer, value.content)
            writer.name("id")
            nullableStringAdapter.toJson(writer, value.id)
            writer.name("like_count")
            nullableIntAdapter.toJson(writer, value.likeCount)
            writer.name("note_id")
            nullableStringAdapter.toJson(writer, value.noteId)
            writer.name("time")
            nullableIntAdapter.toJson(writer, value.time)
            writer.name("user")
            nullableCommentCommentUserAdapter.toJson(writer, value.user)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // Produces "GeneratedJsonAdapter(CommentCommentInfoTargetComment)"; 53 is only the
        // builder's initial capacity.
        return StringBuilder(53).append("GeneratedJsonAdapter(").append("CommentCommentInfoTargetComment").append(')').toString()
    }

}
