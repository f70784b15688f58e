/*
 * Converts InlineObject to and from a JSON object with two required strings, note_id and content,
 * plus five optional fields: three strings and two Booleans. fromJson finds each key by its index
 * in options and rejects a JSON null or a missing value for either required key. For the optional
 * keys it clears a per-index bit in mask0, which the cached reflective constructor uses to fill
 * keys that were never read. toJson writes all seven keys in the same order. Both methods first
 * defer to PatchProxy and return early when it reports the call as supported.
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

/**
 * JsonAdapter for JsonClass-annotated [InlineObject].
 */
class InlineObjectJsonAdapter(moshi: Moshi) : JsonAdapter<InlineObject>() {
    /**
     * Indices here drive both the when branches and the mask bits; for example, comment_id at
     * index 2 clears bit 2 with 0xfffffffb.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note_id",
            "content",
            "comment_id",
            "at_users",
            "hash_tags",
            "is_note_first_comment",
            "is_sink")

    /**
     * Moshi's String adapter still returns null for a JSON null, which is why the required
     * branches below check its result and throw.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "noteId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "commentId")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isNoteFirstComment")

    @Volatile
    private var constructorRef: Constructor<InlineObject>? = null

    override fun fromJson(reader: JsonReader): InlineObject {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObjectJsonAdapter::class.java, 44584)
        if (result.isSupported) {
            return result.result as InlineObject
        }
        var noteId: String? = null
        var content: String? = null
        var commentId: String? = null
        var atUsers: String? = null
        var hashTags: String? = null
        var isNoteFirstComment: Boolean? = null
        var isSink: Boolean? = null
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required keys throw at once on JSON null and clear no bit, so bits 0 and 1 of
                // mask0 stay set. Their values are instead checked for non-null before the
                // constructor call.
                0 -> noteId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("noteId", "note_id", reader)
                1 -> content = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("content", "content", reader)
                2 -> {
                    commentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    atUsers = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    hashTags = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    isNoteFirstComment = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    isSink = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The lookup types are the seven field types in key order, then the Int mask, then the
        // marker type. The constructor is looked up once and then reused from constructorRef.
        val localConstructor: Constructor<InlineObject> = this.constructorRef ?:
                InlineObject::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // A required key absent from the JSON is reported here as missingProperty, after the whole
        // object has been read. A JSON null for that key has already failed inside the loop as
        // unexpectedNull.
        return localConstructor.newInstance(
                noteId ?: throw Util.missingProperty("noteId", "note_id", reader),
                content ?: throw Util.missingProperty("content", "content", reader),
                commentId,
                atUsers,
                hashTags,
                isNoteFirstComment,
                isSink,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: InlineObject?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObjectJsonAdapter::class.java, 44585)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // noteId and content are written through stringAdapter as non-null strings. The five
        // optional fields may come out as JSON null, or be left out, depending on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("note_id")
        stringAdapter.toJson(writer, value.noteId)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("comment_id")
        nullableStringAdapter.toJson(writer, value.commentId)
        writer.name("at_users")
        nullableStringAdapter.toJson(writer, value.atUsers)
        writer.name("hash_tags")
        nullableStringAdapter.toJson(writer, value.hashTags)
        writer.name("is_note_first_comment")
        nullableBooleanAdapter.toJson(writer, value.isNoteFirstComment)
        writer.name("is_sink")
        nullableBooleanAdapter.toJson(writer, value.isSink)
        writer.endObject()
    }

    /**
     * 34 is the exact length of the text: 21 characters for the prefix, 12 for InlineObject and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("InlineObject").append(')')
    }
}
